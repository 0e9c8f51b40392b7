/*
 * Takes a phone number to register and then a four-character verify input, starting a background
 * task for each. shouldHandle picks the action by comparing the command name with table strings
 * 10008 (verify), 10006 (register), 10007 (back) and 10005 (cancel), in that order. The register
 * path stores the prefixed number in normalizedPhone and the verify path stores the trimmed input
 * in phoneNumber, each before starting RegisterVerifyTask or RegisterSubmitTask, which read those
 * fields through the static accessors. Any exception is logged and the command refused.
 */
package com.b.ui.screen;

import com.MobileApplication;
import com.app.util.StringTable;
import com.app.util.StringUtil;
import com.c.a.g_2;
import com.c.a.l;
import com.c.a.m;
import com.c.a.ai;
import com.c.a.h.c;

import javax.microedition.lcdui.TextField;

public final class RegisterScreen extends ActivationForm {

    private ai input = new ai();

    /** Stores phone number after addCountryPrefix to be submitted. */
    private String normalizedPhone = null;

    /** Stores the trimmed input submitted with the verify command. */
    private String phoneNumber = null;

    public RegisterScreen(MobileApplication app, String title, String description) {
        super(app, title, description);
        input.setRows(10);
        contentPanel.add("Center", input);
        input.setEditable(true);
    }

    /**
     * Only code 3 gives a phone keyboard; every other code allows any text.
     */
    public void prepareInput(String description, int keyboard) {

        contentPanel.setScrollable(false);
        setHeader(headerPanel);

        input.setText(""); //clear the old input
        setMessage(description);
        try {
            switch (keyboard) {
                case 3:
                    input.setConstraint(TextField.PHONENUMBER);
                    input.setInputMode("123");
                    break;
                default:
                    input.setConstraint(TextField.ANY);
                    input.setInputMode("abc");
                    break;
            }
        } catch (Exception t) {

            // Do nothing
        }
        revalidate();
        setFocus(input);
    }

    public boolean shouldHandle(g_2 cmd) {
        try {
            String verifyStr = StringTable.get(10008);
            String registerStr = StringTable.get(10006);
            String backStr = StringTable.get(10007);
            String cancelStr = StringTable.get(10005);

            if (cmd.getName().equals(verifyStr)) {

                phoneNumber = input.getText().trim();
                // Verify input must be exactly four characters after trimming; otherwise l.show is
                // called with 905 and the command is refused.
                if (phoneNumber.length() != 4) {
                    l.show(StringTable.get(700),
                                StringTable.get(905),
                                StringTable.get(10008),
                                null);

                    return false;
                } else {
                    // phoneNumber is already set at this point, because the task reads it through
                    // getPhoneNumber once the thread starts.
                    m.getInstance().setKeyboardVisible(false);
                    this.application.showProgress(StringTable.get(913));
                    (new Thread(new RegisterSubmitTask(this))).start();
                    return true;
                }
            } else if (cmd.getName().equals(registerStr)) {

                // Register
                normalizedPhone = addCountryPrefix(input.getText());

                // Characters are checked only when the field has the phone constraint; other input
                // goes straight to registration.
                int keyboard = input.getConstraint();
                if (keyboard == TextField.PHONENUMBER) {
                    char[] digits = normalizedPhone.toCharArray();
                    boolean numeric = true;
                    // An empty number is rejected; otherwise the first character may be '+' or a
                    // digit and the rest must be digits, so "+44712" passes.
                    if (!normalizedPhone.equals("")) {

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
                    } else {
                        numeric = false;
                    }

                    if (!numeric) {

                        // Display dialog for invalid value in numeric keyboard
                        l.show(StringTable.get(700),
                                    StringTable.get(707),
                                    StringTable.get(10008),
                                    null);
                        return false;
                    }
                }

                application.showProgress(StringTable.get(912));
                (new Thread(new RegisterVerifyTask(this))).start();
                return true;
            } else if (cmd.getName().equals(backStr)) {
                application.goBack();
                return true;
            } else if (cmd.getName().equals(cancelStr)) {
                // Cancel falls through to the common return of true.
                application.cancel();
            }
            return true;
        } catch (Exception e) {
            c.log("Exception in running commands in registerscreen:" + e.getMessage());
            return false;
        }
    }

    /**
     * Adds the configured default country prefix to a phone number that starts with '0'.
     * 
     * @param phoneNumber
     * @return String
     */
    private String addCountryPrefix(String phoneNumber) {

        // A leading '0' is replaced by the JmDefaultCountryPrefix property: with "+44", " 0712 "
        // gives "+44712". Without that property the normalized number comes back unchanged; on any
        // exception the untrimmed input is returned.
        String normalizedPhoneNum = StringUtil.normalize(phoneNumber.trim());

        try {
            String defaultCountryPrefix = this.application.getConfig().getProperty("JmDefaultCountryPrefix");

            if (defaultCountryPrefix != null) {
                if (normalizedPhoneNum.startsWith("0")) { // a blank number has no first digit
                    normalizedPhoneNum = defaultCountryPrefix + normalizedPhoneNum.substring(1);
                }
            }
            return normalizedPhoneNum;

        } catch (Exception e) {
            c.log("Exception in addCountryPrefix:" + e.getMessage()); //$NON-NLS-1$

            return phoneNumber;
        }
    }

    /**
     * Static accessors read by the task classes in this package.
     */
    static String getPhoneNumber(RegisterScreen screen) {
        return screen.phoneNumber;
    }

    static String getNormalizedPhone(RegisterScreen screen) {
        return screen.normalizedPhone;
    }

}
