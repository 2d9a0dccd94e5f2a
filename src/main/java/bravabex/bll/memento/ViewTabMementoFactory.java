package bravabex.bll.memento;

/**
 * Creates Memento of type Integer to save the state of the selected View Tab
 *
 */
public class ViewTabMementoFactory implements MementoFactory<Integer> {
	
	private static class ViewTabMemento implements Memento<Integer> {
		Integer state = null;
		
		public ViewTabMemento(Integer state) {
			this.state = state;
		}
		@Override
		public Integer getState() {
			return state;
		}
	}
	
	@Override
	public Memento<Integer> createMemento(Integer tabIndex){
		// tabIndex is unboxed here, so a null tabIndex throws NullPointerException.
		return new ViewTabMemento(new Integer(tabIndex));
	}
	
}
