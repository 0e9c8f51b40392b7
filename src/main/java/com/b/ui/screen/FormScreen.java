package com.b.ui.screen;

import com.app.session.SessionListener;
import com.c.a.t;

public final class FormScreen extends BaseFormScreen {

    public FormScreen( SessionListener session, t agl )
    {
    	super( session, agl );
    	addCommand(mainCommand);
    }

    /**
     * Shows the given description and menu text.
     * 
     * @param description the description of the menu
     * @param menuStr the menu text
     */
    public void open( String description, String menuStr, boolean datamode )
    {
        // At least two rows are kept, so an empty or one-line menu text still gets a two-row area.
        setMessage( description );
        textArea.setText( menuStr );
        if (textArea.getLineCount() > 1)
        	textArea.setRows( textArea.getLineCount() );
        else
        	textArea.setRows( 2 );
        // A repeated open reuses the same text area, so it is added to the panel only once.
        if( !contains( textArea ) ) {
            contentPanel.add( "Center", textArea );
        }
    }
}
