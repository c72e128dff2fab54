/*
 * Pairs an integer id with a name and an order value, with id and order at 0 until set.
 */
package unnamed;

public class IdNamePair  {
	public Integer id = 0;
	public String name = null;
	public int order = 0;
	public IdNamePair () {
		
	}

	public IdNamePair (Integer id, String name) {
		this.id = id;
		this.name = name;
	}

}
