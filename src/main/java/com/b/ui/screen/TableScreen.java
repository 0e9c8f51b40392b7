/*
 * Shows a table from a Vector: element 0 is the message, element 1 the column count, element 2 the
 * header row and the rest data rows, all split on "~". setTableData sizes each column to its
 * widest text plus 5 pixels, puts header cells in a horizontally scrollable PageContainer, and
 * adds full rows as FormKey items to a BoundedScroller drawn by FormCache. handleKey scrolls
 * header and list sideways together, and FIRE or command id 1 opens the item whose id ends the
 * selected row.
 */
package com.b.ui.screen;

import com.b.b.BoundedScroller;
import com.b.b.FormCache;
import com.b.b.FormKey;
import com.b.b.PageContainer;
import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.c.a.g_2;
import com.c.a.m;
import com.c.a.k;
import com.c.a.v;
import com.c.a.h.c;
import com.c.a.e.b;
import com.c.a.f.a;
import com.c.a.g.d;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class TableScreen extends BaseForm {

	private Vector					headerCells;
	private PageContainer		 header;
	private BoundedScroller list;
	private FormCache	 renderer;
	private StringUtil	  utils;

	public TableScreen(SessionListener session) {
		super(session);

		// The replacement keeps id 1, which shouldHandle treats as the open command.
		g_2 cmd = mainCommand;
		replaceCommand(cmd,new g_2(StringTable.get(10004), 1));

		header = new PageContainer();
		header.setLayout(new b(1));
		header.setScrollableX(true);
		
		list = new BoundedScroller();
		renderer = new FormCache();
		list.setRenderer(renderer);
		list.setScrollbarVisible(false);
		
		headerCells = new Vector();
		utils = new StringUtil();
	}

	public void setTableData( Vector menu )
	{
		rebuildContent();
		setHeader(headerPanel);

		list.setModel(new a());
		
		renderer.clearCache();

		// make sure we GC this
		headerCells.removeAllElements();
		header.removeAll();
		try {
			System.gc();
		}
		catch( Exception e )
		{
			;
		}
		
		updateCommandStyles();
		reloadBranches();
	    
		if( menu.size() >= 2 )
		{
			setMessage( (String) menu.elementAt(0) );
			
			int columns = Integer.parseInt( (String) menu.elementAt(1) );
			
			int widths[] = new int[ columns ];
			
			// get first row
			k font = getStyle().getFont();
			String row1 = menu.size() > 2 ? (String) menu.elementAt(2) : ""; // the header may be missing
			
			Vector vRow = 
				(new StringUtil()).split( row1, "~" );
			
			// The header row is padded with empty cells up to the column count so every column
			// gets a header cell and a width.
			for( int j = vRow.size(); j < columns; j++ )
				vRow.addElement("");
			
			// we need at least one item to do widths
			for( int i = 0; i < columns; i++ )
			{
				try {
					widths[i] = font.stringWidth((String)vRow.elementAt(i)) + 5;
					headerCells.addElement(new v((String)vRow.elementAt(i)));
				}
				catch (Exception e) {
					c.log("Exception in setTableData:" + e.getMessage());
				}
			}
			
			for( int i = 3; i < menu.size(); i++ )
			{
				String text = (String) menu.elementAt(i);
				vRow = StringUtil.split( text, "~" );
				// Rows with fewer fields than columns are left out of sizing and, further down,
				// out of the list.
				if (vRow.size() < columns)
					continue; // a short row is not shown
				
				// check which item is longer than the widths and update widths
				for( int j = 0; j < columns; j++ )
					if (font.stringWidth((String) vRow.elementAt(j)) + 5 > widths[ j ])
						widths[ j ] = font.stringWidth((String) vRow.elementAt(j)) + 5;
			}
			     
			// check the full width
			int fullWidth = 0;
			for( int i = 0; i < columns; i++ )
				fullWidth += widths[i];
        
			// With widths 45 and 30 (full 75) and a panel width of 165, the spare (165-75-30)/2 =
			// 30 is added to each column, giving 75 and 60; a panel of 105 or less adds nothing.
			if( contentPanel.getWidth()  > fullWidth + 30 )
			{
				int add = (contentPanel.getWidth()  - fullWidth - 30)/columns;
				if( add > 0 )
					for( int j = 0; j < columns; j++ )
						widths[j] += add;
			}
			 
			// set the width
			for( int i = 0; i < columns; i++ ) {
				v temp = (v)headerCells.elementAt(i);
				temp.setPreferredWidth(widths[i]);
				header.addItem(temp);
			}
			contentPanel.add("North", header);
			renderer.setWidths( widths );
			
			for( int i = 3; i < menu.size(); i++ )
			{
				String text = (String) menu.elementAt(i);
			
				Vector row = StringUtil.split( text, "~" );

				if (row == null) continue;
				
				if (row.size() >= columns)
				{
					String rowArr[] = new String[ columns ];
					
					Short id = null;
					for( int j = 0; j < columns; j++ )
						rowArr[ j ] = (String) row.elementAt( j );
					// A field after the last column is parsed as the row's short id; rows without
					// it cannot be opened.
					if (row.size() > columns)
						id = new Short(Short.parseShort( (String) row.elementAt(columns) ));
					
					FormKey key = new FormKey(rowArr, id);
					list.addItem(key);
				}
			}
			
			list.setScrollbarVisible( d.getInstance().getLookAndFeel().isScrollbarVisible(list) );
			list.setScrollY( 0 );
			list.setScrollX( 0 );
			// The header is kept 2 pixels less than the list's offset so its cells line up with
			// the rows; the scrolling code keeps the same gap.
			header.setScrollX( -2 );
			
			contentPanel.add("Center", list);
		}
	}

	public void handleKey( int keyCode)
	{
		int gameAction = m.getInstance().getGameAction(keyCode);
		if (gameAction == Canvas.FIRE && list.getSelected() != null)
		{
			FormKey formKey = (FormKey) list.getSelected();
			Short id = formKey.getKey();
			if (id != null)
			{
				returnToMenu();
				controller.openItem(0, null, null, id.shortValue() );
			}
		}
		else if( gameAction == Canvas.LEFT )
		{
			// Steps 50 pixels left, or snaps to 0 when 50 or fewer remain.
			if (list.getScrollX()  > 50) {
				header.setScrollX( list.getScrollX()  - 50 - 2 );
				list.setScrollX( list.getScrollX()  - 50 );
			}
			else
			{
				header.setScrollX( -2 );
				list.setScrollX( 0 );
			}
			repaint();
		}
		else if( gameAction == Canvas.RIGHT )
		{
			// The largest offset is scroll width minus list width; with 300 and 200 that is 100,
			// so from 40 the list steps to 90 and from 60 it snaps to 100.
			if (list.getScrollX()  < list.getScrollWidth() - list.getWidth()  - 50) {
				header.setScrollX( list.getScrollX()  + 50 - 2 );
				list.setScrollX( list.getScrollX()  + 50 );
			}
			else
			{
				header.setScrollX( list.getScrollWidth() - list.getWidth()  - 2 );
				list.setScrollX( list.getScrollWidth() - list.getWidth() );
			}
			repaint();
		}
		else
			super.handleKey( keyCode );
	}
		
	public boolean shouldHandle(g_2 cmd) {
		// Only id 1 commands other than nextCommand open a row; with no selected row or no id the
		// command is refused.
		if(cmd.getId() == 1 && cmd != nextCommand)
		{
			FormKey key = (FormKey) list.getSelected();
			Short id = key == null ? null : key.getKey(); // no row selected
			if (id != null)
			{
				returnToMenu();
				controller.openItem(0, null, null, id.shortValue() );
				return true;
			}
			return false;
		}
		return true;
	}
}
