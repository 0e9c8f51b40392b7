/*
 * Collects one text value for a setting, restricts it to a keyboard type, checks it and stores it.
 * buildContent creates the ai field and places it, and must run before openInput, which resets the
 * field, maps the keyboard code to a TextField constraint and input mode, records the setting key
 * and length limits, and prefills an earlier value. shouldHandle checks the text when command id 1
 * arrives, calls l.show on the first failed rule and otherwise saves it with controller.setValue;
 * validate applies the same rules but returns the message instead, and accepts commas in numeric
 * and decimal input.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.c.a.g_2;
import com.c.a.l;
import com.c.a.m;
import com.c.a.ai;

import java.util.Vector;

import javax.microedition.lcdui.TextField;

public final class InputScreen extends BaseForm {

    private ai inputField;

    private String settingKey;

    /**
     * -1 means no lower limit; any value up to 0 turns off both the blank check and the minimum
     * length check.
     */
    private int minLength = -1;

    /**
     * -1 means no upper limit; the limit is also ignored when it is smaller than minLength.
     */
    private int maxLength = -1;

    public InputScreen(SessionListener controller) {
        super(controller);
    }

    public void buildContent() {

        createInputField();
        contentPanel.add("Center", inputField);

    }

    /**
     * Ten rows are set here; openInput later resizes the rows to fit prefilled text.
     */
    public void createInputField() {
        inputField = new ai();

        inputField.setRows(10);
        inputField.setEditable(true);
    }

    public void openInput(String description, String settingKey, int keyboard, int minLength, int maxLength) {
        contentPanel.setScrollable(false);
        setHeader(headerPanel);

        inputField.setText("");

        updateCommandStyles();
        reloadBranches();

        this.settingKey = settingKey;
        setMessage(description);

        this.minLength = minLength;
        this.maxLength = maxLength;

        try {
            // Codes are 1 email, 2 numeric, 3 phone, 4 URL, 5 decimal and 9 numeric password; any
            // other code allows any text with mode "Abc". An exception while setting constraint or
            // mode is ignored, leaving whatever settings the field had before.
            switch (keyboard) {
                case 3:
                    inputField.setConstraint(TextField.PHONENUMBER);
                    inputField.setInputMode("123");
                    break;
                case 1:
                    inputField.setConstraint(TextField.EMAILADDR);
                    inputField.setInputMode("abc");
                    break;
                case 2:
                    inputField.setConstraint(TextField.NUMERIC);
                    inputField.setInputMode("123");
                    break;
                case 5:
                    inputField.setConstraint(TextField.DECIMAL);
                    inputField.setInputMode("123");
                    break;
                case 4:
                    inputField.setConstraint(TextField.URL);
                    inputField.setInputMode("abc");
                    break;
                case 9:
                    inputField.setConstraint(TextField.PASSWORD | TextField.NUMERIC);
                    inputField.setInputMode("abc");
                    break;
                default:
                    inputField.setConstraint(TextField.ANY);
                    inputField.setInputMode("Abc");
                    break;

            }
        } catch (Exception t) {

            // Do nothing
        }

        // Prefills only String or Integer values, so Integer 42 becomes "42"; other types leave
        // the field empty. If setting the text fails, the field is cleared to one row.
        Object previousInput = controller.getAttribute(controller.getKeyPrefix(), settingKey);
        if (previousInput != null) {
            try {
                if (previousInput instanceof String) {
                    inputField.setText((String) previousInput);
                    inputField.setRows(inputField.getLineCount());
                } else if (previousInput instanceof Integer) {
                    inputField.setText(((Integer) previousInput).toString());
                    inputField.setRows(inputField.getLineCount());
                }
            } catch (Exception e) {

                inputField.setText("");
                inputField.setRows(1);
            }
        }

        // Footer, layout and focus come last so the field is laid out with its final rows.
        showFooter();

        revalidate();
        setFocus(inputField);
    }

    public boolean shouldHandle(g_2 cmd) {
        int error = 0;
        if (cmd.getId() == 1) {
            String input = inputField.getText();

            // Blank input is rejected before the length check, so "   " with minLength 3 gets
            // message 701, not 702.
            if (minLength > 0) {
                if (input == null || input.trim().length() == 0) {

                    // Make sure all input fields are not left blank
                    l.show(StringTable.get(700),
                                StringTable.get(701),
                                StringTable.get(10008),
                                null);
                    return false;
                }

                // Length counts the untrimmed text, so " ab" meets a minimum of 3.
                if (input.length() < minLength) {

                    // The message is table string 702 followed by the limit, for example " 4
                    // characters." when minLength is 4.
                    String message =
                        (new StringBuffer()).append(StringTable.get(702))
                            .append(" ").append(minLength).append(
                                " characters.").toString();
                    l.show(StringTable.get(700),
                                message,
                                StringTable.get(10008),
                                null);
                    return false;
                }
            }
            // With minLength 4 and maxLength 2 the upper limit is skipped entirely.
            if (maxLength > 0 && maxLength >= minLength) {
                if (input.length() > maxLength) {

                    String message =
                        (new StringBuffer()).append(StringTable.get(703))
                            .append(" ").append(maxLength).append(
                                " characters.").toString();
                    l.show(StringTable.get(700),
                                message,
                                StringTable.get(10008),
                                null);
                    return false;
                }
            }

            int keyboard = inputField.getConstraint();
            // Every character must be a digit; empty text passes this check.
            if (keyboard == TextField.NUMERIC) {
                char[] digits = input.toCharArray();
                for (int i = 0; i < digits.length; i++) {
                    if (!Character.isDigit(digits[i])) {
                        error = 1;
                        break;
                    }
                }
                if (error == 1) {

                    // Display dialog for invalid value in numeric
                    // keyboard
                    l.show(StringTable.get(700),
                                StringTable.get(705),
                                StringTable.get(10008),
                                null);
                    return false;
                }
            } else if (keyboard == TextField.DECIMAL) {
                try {
                    Double.parseDouble(input);
                } catch (NumberFormatException e) {
                    l.show(StringTable.get(700),
                                StringTable.get(706),
                                StringTable.get(10008),
                                null);
                    return false;
                }
            } else if (keyboard == TextField.PHONENUMBER) {

                char[] digits = input.toCharArray();
                boolean numeric = true;
                // The first character may be '+' or a digit and every later one must be a digit:
                // "+4412" passes, "44-12" fails at '-'.
                for (int i = 0; i < digits.length; i++) {
                    if (i == 0) {
                        if (digits[i] != '+' && !Character.isDigit(digits[i])) {
                            numeric = false;
                            break;
                        }
                    } else if (i > 0) {
                        if (!Character.isDigit(digits[i])) {
                            numeric = false;
                            break;
                        }
                    }
                }

                if (!numeric) {

                    // Display dialog for invalid value in numeric keyboard
                    l.show(StringTable.get(700),
                                StringTable.get(707),
                                StringTable.get(10008),
                                null);

                    return false;
                }

            } else if (keyboard == TextField.EMAILADDR) {

                // Needs an '@' that is neither first nor last: "a@b" passes, while "@b", "a@" and
                // text with no '@' (index -1) fail.
                int pos = input.indexOf('@');
                if (pos <= 0 || pos >= input.length() - 1) {

                    // Display dialog for invalid value in email address
                    l.show(StringTable.get(700),
                                StringTable.get(708),
                                StringTable.get(10008),
                                null);
                    return false;
                }

            }

            // Saved only after every check has passed, under the key prefix joined with
            // settingKey.
            controller.setValue(controller.getKeyPrefix() + settingKey, input);
        }

        // Reached for every command except one refused by a check above; only the back command
        // leaves the keyboard shown.
        if (cmd != getBackCommand()) {
            m.getInstance().setKeyboardVisible(false);
        }

        return true;
    }

    /**
     * Validates the given input against the current length limits and keyboard type.
     * 
     * @param input
     * @return the error message, or "Success"
     */
    public String validate(String input) {
        // Returns the message of the first rule that fails, or the literal "Success"; the messages
        // match shouldHandle's dialogs.
        if (minLength > 0) {
            if (input == null || input.trim().length() == 0) {

                // Make sure all input fields are not left blank
                return StringTable.get(701);
            }

            if (input.length() < minLength) {

                return (new StringBuffer()).append(StringTable.get(702)).append(" ").append(minLength)
                    .append(" characters.").toString();
            }
        }
        if (maxLength > 0 && maxLength >= minLength) {
            if (input.length() > maxLength) {

                return (new StringBuffer()).append(StringTable.get(703)).append(" ").append(maxLength)
                    .append(" characters.").toString();
            }
        }

        int keyboard = inputField.getConstraint();
        if (keyboard == TextField.NUMERIC) {
            char[] digits = input.toCharArray();
            boolean numeric = true;
            // Unlike shouldHandle, commas are allowed, so "1,000" passes.
            for (int i = 0; i < digits.length; i++) {
                if (!Character.isDigit(digits[i])) {
                    if (digits[i] == ',') {
                        continue;
                    }
                    numeric = false;
                    break;
                }
            }
            if (!numeric) {
                return StringTable.get(705);
            }
        } else if (keyboard == TextField.DECIMAL) {
            try {
                // Commas are removed before parsing, so "1,234.5" is parsed as "1234.5".
                Vector v = StringUtil.split(input, ",");
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < v.size(); i++) {
                    buf.append(v.elementAt(i));
                }
                Double.parseDouble(new String(buf));
            } catch (NumberFormatException e) {
                return StringTable.get(706);
            }
        } else if (keyboard == TextField.PHONENUMBER) {
            char[] digits = input.toCharArray();
            boolean numeric = true;
            for (int i = 0; i < digits.length; i++) {
                if (i == 0) {
                    if (digits[i] != '+' && !Character.isDigit(digits[i])) {
                        numeric = false;
                        break;
                    }
                } else if (i > 0) {
                    if (!Character.isDigit(digits[i])) {
                        numeric = false;
                        break;
                    }
                }
            }

            if (!numeric) {
                return StringTable.get(707);
            } else {
                return "Success";
            }
        } else if (keyboard == TextField.EMAILADDR) {
            int pos = input.indexOf('@');
            if (pos <= 0 || pos >= input.length() - 1) {

                return StringTable.get(708);
            }
        }

        return "Success";
    }

    public ai getInputField() {
        return inputField;
    }

    public String getSettingKey() {
        return settingKey;
    }
}
