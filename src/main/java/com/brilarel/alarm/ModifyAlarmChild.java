package com.brilarel.alarm;

/**
 * A child row of a group in the alarm editor: its kind (id) and the name it shows.
 */
public class ModifyAlarmChild {
	private int id;
	private String name;

	/**
	 * Both fields are set only here; there are no setters.
	 */
	ModifyAlarmChild(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
