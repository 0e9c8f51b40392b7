/*
 * Builds a scrollable page of entries from parallel arrays and collects the user's answers.
 * setContent turns each entry into one panel component: type "1" an image, "2" a text block, "3"
 * an input or date/time field, "4" a radio group, and records inputs, date/time fields and radio
 * groups in vectors. Entries without a value are filled in by run on a background thread, which
 * downloads each image, caches its bytes through the controller and swaps it into the component at
 * the same index. setContent, shouldHandle and FIRE clear the shared loading flag to stop that
 * loader; shouldHandle then validates and saves the answers.
 */
package com.b.ui.screen;

import com.app.net.HttpClient;
import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.c.a.a_2;
import com.c.a.ac;
import com.c.a.ah;
import com.c.a.ai;
import com.c.a.g_2;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class QrPageScreen extends BaseForm implements com.c.a.b.b, Runnable
{
    private int pageCount;
    /**
     * Entry values indexed like mtypes: an image or null for type "1", the text for "2", a
     * "~"-separated spec for "3" and "4".
     */
    private Object[] pageImages;
    /**
     * Image ids per entry, read by the loader; setContent clears them for entries that already
     * have a value. An id starting with "http" is used as the URL itself.
     */
    private String[] imageIds;
    /**
     * Keys under which downloaded image bytes are saved, indexed like imageIds.
     */
    private String[] cacheKeys;
    private boolean loading;
    /**
     * When set, image and text items get d(true) instead of d(false), UP and DOWN do not scroll
     * and FIRE goes to the base class.
     */
    private boolean exclusive;
    private int scrollStep;
    private com.c.a.t defaultImage;
    private int imageMaxSize;
    private HttpClient downloader;
    private Thread loaderThread;
    /**
     * choiceMaps, choiceNames and radioGroups share one index per radio entry: the map from choice
     * position to value, the setting key, and the group holding the items.
     */
    private Vector choiceMaps;
    private Vector choiceNames;
    /**
     * Each element is a two-element Vector of a field group and its InputScreen.
     */
    private Vector requestGroups;
    /**
     * Each element is a two-element Vector of a field group and its DateTimeField.
     */
    private Vector choiceGroups;
    private Vector radioGroups;
    private StringUtil splitter;

    public QrPageScreen(SessionListener controller, com.c.a.t defaultImage)
    {
        super(controller);
        setTitleEnabled(false);
        contentPanel.a(new com.c.a.e.b(2));
        contentPanel.m(true);
        initPanels();
        // Scrolling moves a quarter of z() per key and images are capped at two thirds of y(): z()
        // of 320 gives a step of 80, y() of 240 gives 160.
        scrollStep = (contentPanel.z() / 4);
        imageMaxSize = ((contentPanel.y() << 1) / 3);
        this.defaultImage = defaultImage;
        downloader = new HttpClient();
        splitter = new StringUtil();

        loading = false;
    }

    public final void onExit()
    {
        contentPanel.scrollToY(0);
        super.onExit();
    }

    public final void setContent(final String title,
                           final int count,
                           final String[] mtypes,
                           final Object[] values,
                           final boolean exclusive,
                           final String[] ids,
                           final String[] keys)
    {
        loading = false; // a loader still running ends before the lists are replaced
        waitForEnd(loaderThread);
        showHeader(headerPanel);
        contentPanel.am();

        pageImages = null;
        imageIds = null;
        cacheKeys = null;

        loading = false;
        // Lists from an earlier page are dropped so old entries cannot mix with new ones; a vector
        // is emptied when it has elements and replaced otherwise.
        if(choiceMaps != null && choiceMaps.size() > 0) {
            choiceMaps.removeAllElements();
        } else {
            choiceMaps = new Vector();
        }
        if(choiceNames != null && choiceNames.size() > 0) {
            choiceNames.removeAllElements();
        } else {
            choiceNames = new Vector();
        }
        if(requestGroups != null && requestGroups.size() > 0) {
            requestGroups.removeAllElements();
        } else {
            requestGroups = new Vector();
        }
        if(choiceGroups != null && choiceGroups.size() > 0) {
            choiceGroups.removeAllElements();
        } else {
            choiceGroups = new Vector();
        }
        if(radioGroups != null && radioGroups.size() > 0) {
            radioGroups.removeAllElements();
        } else {
            radioGroups = new Vector();
        }

        updateCommandStyles();
        reloadBranches();

        pageCount = count;
        pageImages = values;
        imageIds = ids;
        cacheKeys = keys;

        this.exclusive = exclusive;
        setMessage(title);

        // Every array must hold at least count elements. The loader finds image entries by
        // component index, so it relies on each earlier entry having added exactly one component;
        // an unknown mtype adds none.
        for (int i = 0; i < pageCount; ++i)
        {
            String mtype = mtypes[i];
            a_2 comp;
            // image entry
            if (mtype.equals("1"))
            {
                // A missing image shows defaultImage, which the loader can later replace.
                if (pageImages[i] == null)
                {
                    a_2 image = new a_2(defaultImage);
                    comp = image;
                }
                else
                {
                    com.c.a.t image =  (com.c.a.t)pageImages[i];
                    // An image whose b() is above imageMaxSize is replaced by b(imageMaxSize), as
                    // the loader also does.
                    if (image.b() > imageMaxSize)
                    {
                        image = image.b(imageMaxSize);
                    }
                    a_2 imgwidget = new a_2(image);
                    comp = imgwidget;
                }
                comp.m(4);
                comp.Z().a((com.c.a.g.a) null);
                comp.Z().e(0);
                if (exclusive)
                {
                    comp.d(true);
                }
                else
                {
                    comp.d(false);
                }
                contentPanel.h(comp);
            }
            // text entry
            else if (mtype.equals("2"))
            {
                String text = (String)pageImages[i];
                ah widget = new ah();
                widget.l(false);
                widget.l(4096);
                widget.h(getItemWidth());
                widget.Z().a((com.c.a.g.a) null);
                if (exclusive)
                {
                    widget.d(true);
                }
                else
                {
                    widget.d(false);
                }

                widget.Z().e(100);
                widget.m(1);
                widget.n(2);
                widget.m(true);
                widget.a(text);
                contentPanel.h(widget);
            }
            // input entry: key~label~type~required~length, types 6, 7 and 8 are date/time fields
            else if (mtype.equals("3")) {
                String text = (String)pageImages[i];

                StringUtil splitter = new StringUtil();
                // The spec needs at least five parts, key~label~type~required~length, the last
                // three numeric; for example "start~Start~7~1~0" builds a date-and-time field with
                // requiredValue 1, passed on as true.
                Vector fields = splitter.split(text, "~");

                String settingKey = ((String)fields.elementAt(0)).trim();
                String label = ((String)fields.elementAt(1)).trim();
                String type = ((String)fields.elementAt(2));
                int typeValue = Integer.parseInt(type);
                String requiredStr = ((String)fields.elementAt(3));
                int requiredValue = Integer.parseInt(requiredStr);
                String lengthStr = ((String)fields.elementAt(4));
                int lengthValue = Integer.parseInt(lengthStr);
                try {
                    if (typeValue == 6 || typeValue == 8 || typeValue == 7) {
                    	ah labelItem = new ah(label);
                    	labelItem.l(false);
                    	labelItem.l(4096);
                        labelItem.Z().a((com.c.a.g.a) null);
                        labelItem.n(labelItem.al());
                    	labelItem.d(false);
                    	labelItem.Z().a(2,0,0,0);

                        DateTimeField field = new DateTimeField(controller);
                        // The label sits in cell 0 of the time container for type 8 and of the
                        // date container for 6 and 7; shouldHandle reads it back from there.
                        if (typeValue == 8) {
                            field.getTimeContainer().a(new com.c.a.e.d(3, 1));
                            field.getTimeContainer().a(0, labelItem);
                        }  else if (typeValue == 6 || typeValue == 7) {
                            field.getDateContainer().a(new com.c.a.e.d(3, 1));
                            field.getDateContainer().a(0, labelItem);
                        }

                        field.selectFields(typeValue);
                        field.loadDateValue(label, settingKey, requiredValue > 0);

                        com.c.a.j fieldGroup = new com.c.a.j();
                        // Type 6 shows only the date container, 8 only the time container, and 7
                        // both, date first.
                        if (typeValue == 6) {
                            fieldGroup.a(new com.c.a.e.d(1, 1));
                            fieldGroup.a(0, field.getDateContainer());
                        } else if (typeValue == 8) {
                            fieldGroup.a(new com.c.a.e.d(1, 1));
                            fieldGroup.a(0, field.getTimeContainer());
                        } else if (typeValue == 7) {
                            fieldGroup.a(new com.c.a.e.d(2, 1));
                            fieldGroup.a(0, field.getDateContainer());
                            fieldGroup.a(1, field.getTimeContainer());
                        }

                        contentPanel.h(fieldGroup);

                        Vector fieldDefinition = new Vector();
                        fieldDefinition.addElement(fieldGroup);
                        fieldDefinition.addElement(field);
                        choiceGroups.addElement(fieldDefinition);
                    } else {

                        ah labelItem = new ah(label);
                        labelItem.l(false);
                        labelItem.l(4096);
                        labelItem.Z().a((com.c.a.g.a) null);
                        labelItem.n(labelItem.al());
                        labelItem.d(false);
                        labelItem.Z().a(2, 0, 0, 0);

                        // Other types use an InputScreen only to build and set up its input field;
                        // the field goes into the page beside the label, and the InputScreen is
                        // kept to validate it later.
                        InputScreen field = new InputScreen(controller);
                        field.createInputField();
                        field.openInput(label, settingKey, typeValue, requiredValue, lengthValue);
                        ai realField = field.getInputField();
                        realField.n(1);
                        realField.Z().a(2, 0, 0, 0);
                        realField.g(false);

                        com.c.a.j fieldGroup = new com.c.a.j();
                        fieldGroup.a(new com.c.a.e.d(2, 1));
                        fieldGroup.a(0, labelItem);
                        fieldGroup.a(1, realField);

                        contentPanel.h(fieldGroup);

                        Vector requestDefinition = new Vector();
                        requestDefinition.addElement(fieldGroup);
                        requestDefinition.addElement(field);
                        requestGroups.addElement(requestDefinition);
                    }
                } catch (Exception ex) {
                    com.c.a.h.c.a("input exception:" + ex.getMessage());
                }
            }
            // radio choice entry: key~label~choice[~choice...], a choice may be "label,value"
            else if (mtype.equals("4"))
            {
                try {
                    String text = (String)pageImages[i];

                    StringUtil splitter = new StringUtil();
                    Vector choiceList = splitter.split(text, "~");

                    String settingKey = ((String)choiceList.elementAt(0)).trim();
                    String label = ((String)choiceList.elementAt(1)).trim();
                    ah labelItem = new ah(label);
                    labelItem.l(false);
                    labelItem.l(4096);
                    labelItem.Z().a((com.c.a.g.a) null);
                    labelItem.n(labelItem.al());
                    labelItem.d(false);


                    com.c.a.j choiceGroup = new com.c.a.j();
                    // A group has one cell for the label and one per choice:
                    // "lang~Language~English,en~French,fr" has four parts, so three cells, items
                    // "English" and "French" in cells 1 and 2, and a choice map of 0 to "en" and 1
                    // to "fr". A choice without a comma uses its text as both label and value.
                    int cols = choiceList.size()-1;
                    choiceGroup.a(new com.c.a.e.d(cols, 1));
                    choiceGroup.Z().a(2,2,0,0);
                    choiceGroup.a(0, labelItem);

                    // The stored value of the setting picks the item to preselect; when several
                    // choices match it, the last one wins.
                    Object settingValue = controller.getAttribute("", settingKey);

                    ac theSelect = null;
                    Hashtable choiceMap = new Hashtable();
                    for (int j = 2;j < choiceList.size(); j++) {
                        String choice = (String)choiceList.elementAt(j);
                        String choiceLabel = choice;
                        String choiceValue = choice;
                        StringUtil splitter1 = new StringUtil();
                        Vector choicePair = splitter1.split(choice, ",");
                        if (choicePair != null && choicePair.size() >= 2) {
                            choiceLabel = (String)choicePair.elementAt(0);
                            choiceValue = (String)choicePair.elementAt(1);
                        }
                        choiceMap.put(new Integer(j-2),choiceValue);
                        ac radioItem = new ac(choiceLabel, 1);
                        radioItem.h(contentPanel.y());
                        radioItem.l(1);
                        radioItem.Z().a(2,2,0,0);
                        radioItem.n(false);
                        // Registers this screen for the item's events, which a(e) handles.
                        radioItem.a(this);
                        choiceGroup.a(j-1, radioItem);
                        radioItem.l(radioItem.t());
                        if (settingValue != null && choiceValue != null && choiceValue.equals(settingValue)) {
                            theSelect = radioItem;
                        }
                    }

                    contentPanel.h(choiceGroup);

                    // The three lists are appended together, after the group is built, so a
                    // failure earlier in this entry leaves their indexes aligned.
                    radioGroups.addElement(choiceGroup);
                    choiceMaps.addElement(choiceMap);
                    choiceNames.addElement(settingKey);

                    if (theSelect != null) {
                        selectRadio(theSelect);
                        theSelect.n(true);
                    }
                } catch (Exception ex) {
                    com.c.a.h.c.a("radiobutton exception:" + ex.getMessage());
                }
            }
        }

        // Entries that came with a value get their id and key cleared so the loader skips them; a
        // null value in any entry starts the loader.
        boolean retrieve = false;
        for(int i=0;i<pageCount;i++) {
            if (pageImages[i] != null) {
                imageIds[i] = null;
                cacheKeys[i] = null;
            } else
                retrieve = true;
        }
        if (retrieve) {
            loading = true;
            // entries without a value are downloaded in the background
            loaderThread = new Thread(this);
            loaderThread.start();
        }
    }

    /**
     * Handles events from the items registered in setContent: for an ac source it calls n(false)
     * on every ac in the same group and then n(true) on the source, so within a group only the
     * item last touched keeps n(true).
     */
    public final void a(com.c.a.b.a e)
    {
        if (e.a() instanceof ac) {
            ac radioItem = (ac)(e.a());

            com.c.a.j group = radioItem.F();
            for (int i=0;i<group.aq();i++) {
                if (group.l(i) instanceof ac) {
                    ((ac)group.l(i)).n(false);
                }
            }
            radioItem.n(true);
        }
    }

    public final void run()
    {
        try
        {
            // loading is checked before each entry, so a new page, a command or FIRE ends the
            // download between entries; only entries with a non-null id are fetched.
            for (int i = 0; i < pageCount; i++) {
                if (!loading) break;

                StringBuffer b = new StringBuffer();
                // An id that is not an http URL becomes base?id=ID&w=W&h=H with the JmImageUrl
                // parameter as base: id 42 with imageMaxSize 160 and z() of 320 gives
                // base?id=42&w=160&h=320.
                if (imageIds[i] != null) {
                    if (StringUtil.startsWith(imageIds[i].getBytes(), "http".getBytes()))
                        b.append(imageIds[i]);
                    else {
                        b.append(controller.getParameter("JmImageUrl"));
                        b.append("?id=");
                        b.append(imageIds[i]);
                        b.append('&');
                        b.append("w=");
                        b.append(this.imageMaxSize);
                        b.append('&');
                        b.append("h=");
                        b.append(this.contentPanel.z());
                    }
                    byte[] data = downloader.fetch(b.toString(), -1);
                    com.c.a.t scaledImage = null;
                    if (data != null) {
                        try {
                            scaledImage = com.c.a.t.a(data, 0, data.length);
                        } catch (Exception e) {
                            com.c.a.h.c.a("create image error:" + e.getMessage()); // the entry keeps its placeholder
                        }
                    }
                    // Only bytes that decode to an image are cached and shown; the panel component
                    // at the entry's index is taken to be the image item setContent built for it.
                    if (scaledImage != null) {
                        this.controller.saveImage(cacheKeys[i], data);
                        final int imageIndex = i;
                        try {
                            if (scaledImage != null) {
                                if (scaledImage.b() > this.imageMaxSize) {
                                    scaledImage = scaledImage.b(this.imageMaxSize);
                                }
                                a_2 imageItem = (a_2) contentPanel.l(imageIndex);
                                com.c.a.h.c.a("set image:" + imageIndex);

                                imageItem.c(scaledImage);
                                imageItem.a(scaledImage);
                                imageItem.b(scaledImage);
                            }
                        } catch (Exception ex) {
                            com.c.a.h.c.a("page screen set image error:" + ex.getMessage());
                            ex.printStackTrace();
                        }
                        contentPanel.an();
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            com.c.a.h.c.a("image loading exception:" + e.getMessage());
        }
        finally {
            try {
                System.gc();
            } catch (Exception e) {

            }
        }
    }

    public final boolean shouldHandle(g_2 cmd)
    {
        // Stops the loader first, whatever the command.
        loading = false;

        boolean validationPass = true;
        final Hashtable requestSettings = new Hashtable();
        int validSettings = 0;
        // Only a command whose a() is 1 is validated; any other command goes straight to the final
        // steps with validationPass still true.
        if (cmd.a() == 1) {
            //validate request values
            try {
                String errorMessage = "";

                for (int i=0;i<requestGroups.size();i++) {
                    Vector requestDefinition = (Vector)requestGroups.elementAt(i);
                    com.c.a.j fieldGroup = (com.c.a.j)requestDefinition.elementAt(0);
                    InputScreen inputScreen = (InputScreen)requestDefinition.elementAt(1);

                    // validate returns "Success" or a message; passing values are staged in
                    // requestSettings under the controller's key prefix plus the setting key.
                    String result = inputScreen.validate(inputScreen.getInputField().j());
                    if (result.equals("Success")) {
                        requestSettings.put(controller.getKeyPrefix() + inputScreen.getSettingKey(), inputScreen.getInputField().j());
                        validSettings++;
                    }

                    ah labelItem = (ah)fieldGroup.l(0);
                    if (!result.equals("Success")) {
                        String settingLabel = labelItem.j();
                        // Each failure adds a line "[ label ]: result." to the message, so label
                        // Age with result X adds "[ Age ]: X." and a newline.
                        errorMessage += new StringBuffer().append("[ ").append(settingLabel).append(" ]: ").append(result).append(".").append('\n').toString();

                        com.c.a.g.c s = com.c.a.g.d.a().a("TextArea");
                        try {
                            Integer tmp = Integer.valueOf("FF0000", 16);
                            int iColor = tmp.intValue();
                            s.b(iColor);
                        } catch (NumberFormatException e) {
                            com.c.a.h.c.a("exception when parsing color value:" + e.getMessage());
                            e.printStackTrace();
                        }

                        validationPass = false;
                        contentPanel.an();
                    }
                }
                // Inputs are written only when all of them passed, and this happens before the
                // date and radio checks below, which do not undo it.
                if (validSettings == requestGroups.size()) {
                    //commit settings
                    for (int i=0;i<requestGroups.size();i++) {
                        Vector requestDefinition = (Vector)requestGroups.elementAt(i);
                        com.c.a.j fieldGroup = (com.c.a.j)requestDefinition.elementAt(0);
                        InputScreen inputScreen = (InputScreen)requestDefinition.elementAt(1);

                        String result = inputScreen.validate(inputScreen.getInputField().j());
                        controller.setValue(controller.getKeyPrefix() + inputScreen.getSettingKey(), requestSettings.get(controller.getKeyPrefix() + inputScreen.getSettingKey()));
                    }
                }
                //validate date and time values
                for (int i=0;i<choiceGroups.size();i++) {
                    Vector choiceDefinition = (Vector)choiceGroups.elementAt(i);
                    com.c.a.j fieldGroup = (com.c.a.j)choiceDefinition.elementAt(0);
                    DateTimeField choiceField = (DateTimeField)choiceDefinition.elementAt(1);

                    // saveDateValue reports "Success" or a message; on failure the label comes
                    // from cell 0 of the group's first container.
                    String result = choiceField.saveDateValue();

                    if (!result.equals("Success")) {

                        ah labelItem = (ah)((com.c.a.j)fieldGroup.l(0)).l(0);
                        String settingLabel = labelItem.j();
                        errorMessage += new StringBuffer().append("[ ").append(settingLabel).append(" ]: ").append(result).append(".").append('\n').toString();
                        validationPass = false;
                    }
                }
                //validate radiobuttons
                for (int i=0;i<radioGroups.size();i++) {
                    boolean choosedRadio = false;
                    com.c.a.j radioGroup = (com.c.a.j)radioGroups.elementAt(i);

                    // choosedIndex counts only ac items, skipping the label in cell 0, so the
                    // first choice is 0 and matches the key it got in the choice map.
                    int choosedIndex = 0;
                    for (int j=0;j<radioGroup.aq();j++) {
                        if (!(radioGroup.l(j) instanceof ac)) continue;
                        ac radioItem = (ac)radioGroup.l(j);
                        com.c.a.v choosedRadioItem = radioItem;
                        if (radioItem.r()) {
                            choosedRadio = true;
                            String choosedValue = choosedRadioItem.an();
                            Hashtable choiceMap = (Hashtable)choiceMaps.elementAt(i);
                            String choiceValue = (String)choiceMap.get(new Integer(choosedIndex));
                            String choiceName = (String)choiceNames.elementAt(i);
                            // Stores the item's an() and the mapped value under the group's
                            // setting key; a group with no item for which r() is true adds "Please
                            // select one item" to the message instead.
                            controller.setAttribute(choiceName, choosedValue, choiceValue);
                            break;
                        }
                        choosedIndex++;
                    }

                    if (!choosedRadio) {
                        String result = new String("Please select one item");

                        {
                            ah labelItem = (ah)radioGroup.l(0);
                            String settingLabel = labelItem.j();
                            errorMessage += new StringBuffer().append("[ ").append(settingLabel).append(" ]: ").append(result).append(".").append('\n').toString();
                            validationPass = false;
                        }
                    }
                }

                // Any failure shows all collected messages in one dialog and returns false without
                // calling restoreState.
                if (!validationPass) {
                    com.c.a.l.a(StringTable.get(700), errorMessage, StringTable.get(10008), null);
                    return validationPass;
                }
            } catch (Exception ex) {

            }
        }
        if (exclusive && cmd != this.getCurrentCommand()) {
            com.c.a.m.a().a(false);
        }

        restoreState();
        return validationPass;
    }

    public final void onKeyPressed(final int keyCode)
    {
        int gameKey = com.c.a.m.a().e(keyCode);
        try {
            // UP moves back by scrollStep but not above 0: at 50 with a step of 80 it goes to 0.
            // Nothing scrolls in exclusive mode.
            if (gameKey == Canvas.UP)
            {
                int currentY = contentPanel.N();
                if (Math.abs(currentY) > 0 && !exclusive)
                {
                    currentY = Math.max(
                                   currentY
                                   - scrollStep,
                                   0);
                    contentPanel.scrollToY(currentY);
                }
            }
            else if (gameKey == Canvas.DOWN)
            {
                int currentY = contentPanel.N();
                // DOWN moves on by scrollStep but not past E() - z(): with E() of 1000, z() of 320
                // and position 600 the room is 80, and the new position is min(680, 680) = 680.
                if ((contentPanel.E() - currentY)
                        - contentPanel.z() > 0 && !exclusive)
                {
                    currentY = Math.min(
                                   currentY
                                   + scrollStep,
                                   contentPanel.E()
                                   - contentPanel.z());
                    contentPanel.scrollToY(currentY);
                }
            } else if (gameKey == Canvas.FIRE) {
                // In exclusive mode FIRE goes to the base class; otherwise it stops the loader and
                // leaves through returnToMenu and the controller.
                if (exclusive) {
                    super.onKeyPressed(keyCode);
                    return;
                }
                loading = false;
                returnToMenu();
                controller.onNext(null, null, null);
            } else
                super.onKeyPressed(keyCode);
        } catch (Exception e) {

        }
    }
}
