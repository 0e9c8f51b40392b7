/*
 * Builds one j form per short key for the current owner w and caches it, along with the focus
 * state it last had, so a repeat call returns the cached form untouched unless its focus changed.
 * Calling with a different owner discards every cached form and flag but keeps the column widths.
 * clearCache drops the widths too, so setWidths must run again before the next form is built.
 */
package com.b.b;

import com.c.a.h_2;
import com.c.a.j;
import com.c.a.v;
import com.c.a.w;

import java.util.Hashtable;

public final class FormCache implements com.c.a.f.b {

	private Hashtable forms;
	private Hashtable flags;
	private int[] widths;
	private w	owner;
	private int alpha = 100;
		
	public FormCache() {
	}
	
	/**
	 * keyObject must be a FormKey, and widths must hold at least one entry per label; otherwise
	 * building a new form throws.
	 */
	public h_2 a(w owner, Object keyObject, int key, boolean focused) {

		if (owner != this.owner) {
			if (this.owner != null) {
				int[] kept = this.widths; // the columns stay for the new owner
				this.clearCache();
				this.widths = kept;
			}
			this.owner = owner;
			forms = new Hashtable();
			flags = new Hashtable();
		}
		
		// The key is narrowed to a short, so 0 and 65536 share one cache slot.
		Short keyShort = new Short((short)key);
		Boolean wasFocused;
		j form;
		
		boolean created = false;
		
		if (forms.containsKey(keyShort)) {
			form = (j) forms.get(keyShort);
			wasFocused = (Boolean) flags.get(keyShort);
		} else {
			created = true;
			String[] labels = ((FormKey)keyObject).getLabels();

			form = new j();
			form.a(new com.c.a.e.b(1));

			v[] items = new v[labels.length];
			for (int i = 0; i < items.length; i++) {
				items[i] = new v(labels[i]);
				items[i].g(this.widths[i]);
				form.h(items[i]);
			}
			form.an();
			form.g(form.D() + 10);
			
			forms.put(keyShort, form);
			wasFocused = (focused) ? Boolean.TRUE : Boolean.FALSE;
			flags.put(keyShort, wasFocused);
		}

		// a cached form whose focus state is unchanged needs no update
		if (!created && wasFocused.booleanValue() == focused) return form;

		// Only a new form, or a cached one whose focus flipped, reaches this point, so the stored
		// flag now follows the new state.
		if (!created) flags.put(keyShort, (focused) ? Boolean.TRUE : Boolean.FALSE);
		
		if (focused) {
			form.g(true);
			form.Z().e(alpha);
			int len = form.aq();
			for (int i = 0; i < len; i++) {
				form.l(i).Z().a(form.Z().a());
				form.l(i).Z().e(alpha);
			}
		} else {
			form.g(false);
			form.Z().e(0);
		}
		
		return form;
		
	}
	
	public h_2 o_() {
		return null;
	}
	
	public void setWidths(int[] intArray) {
		widths = null;
		widths = intArray;
	}

	public void clearCache() {
		this.widths = null;
		this.owner = null;
		if (this.forms != null) {
			this.forms.clear();
			this.forms = null;
		}
		if (this.flags != null) {
			this.flags.clear();
			this.flags = null;
		}
		try {
			System.gc();
		} catch (Exception e) {}
	}
}
