/*
 * Joins part two, a filler, part one and a second filler into one key string; overriding the
 * getters changes the parts used.
 */
package app.core;

public class KeyParts {
	protected String partTwo = "000000";
	protected String partOne = "0000/00";
	
	public String getPartTwo() {
		return partTwo;
	}
	
	public String getPartOne() {
		return partOne;
	}

	public String buildKey(){
		String key = getPartTwo() + "000000";
		key +=getPartOne() + "00000000";
		return key;
	}
}
