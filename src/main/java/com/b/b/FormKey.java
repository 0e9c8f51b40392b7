/*
 * Holds a label array and a Short key, both set once; FormCache reads only the labels.
 */
package com.b.b;

public final class FormKey {

	private String[] labels;
	private Short key;
	
	public FormKey() {}
	
	public FormKey(String[] labels, Short key) {
		this.labels = labels;
		this.key = key;
	}
	
	public String[] getLabels() {
		return labels;
	}
	
	public Short getKey() {
		return key;
	}
}
