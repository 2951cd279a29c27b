package com.altebex.qcxdr.model;

/**
 * One choice of a condition grid (a price range, a level or a city): its id, its name and whether
 * it is chosen.
 */
public class Condition {
	private String id;
	private String name;
	private boolean checked;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
