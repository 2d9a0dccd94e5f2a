/*
 * Callback that stores a field's text and may reject it.
 */
package bravabex.presentation.customcomponents;

import bravabex.exceptions.RequiredFieldNotSetException;

public interface ValueSetter
{
	void setValue(String value) throws RequiredFieldNotSetException, NumberFormatException;
}
