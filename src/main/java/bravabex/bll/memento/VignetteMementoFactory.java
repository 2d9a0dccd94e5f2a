/*
 * Builds undo snapshots of a VignetteBuilder. createMemento stores a new VignetteBuilderImpl
 * constructed from the given builder, not the caller's builder reference, and getState returns
 * that stored object.
 */
package bravabex.bll.memento;

import bravabex.models.VignetteBuilder;
import bravabex.models.VignetteBuilderImpl;

/**
 * Creates Memento of type VignetteBuilder
 *
 */
public class VignetteMementoFactory implements MementoFactory<VignetteBuilder>{
	
	private static class VignetteMemento implements Memento<VignetteBuilder> {
		VignetteBuilder state = null;
		
		public VignetteMemento(VignetteBuilder state) {
			this.state = state;
		}
		@Override
		public VignetteBuilder getState() {
			return state;
		}
	}
	
	@Override
	public Memento<VignetteBuilder> createMemento(VignetteBuilder vBuilder){
		return new VignetteMemento(new VignetteBuilderImpl(vBuilder));
	}
	
}
