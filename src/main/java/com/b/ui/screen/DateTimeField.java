/*
 * Edits a date, a time or both as separate day, month, year, hour and minute text fields. The
 * result is stored as a Date under the controller's key prefix joined with a setting key.
 * showFields or selectFields must run first, since they create the fields and drop any unwanted
 * half; loadDateValue then fills the fields from the stored value. shouldHandle and saveDateValue
 * check only the parts whose hasDate or hasTime flag is set, testing ranges, a four-digit year and
 * a Calendar round trip. Bad input is refused when required; an optional value is cleared and
 * accepted only when every field is blank.
 */
package com.b.ui.screen;

import com.app.session.SessionListener;
import com.app.util.StringTable;
import com.c.a.ah;
import com.c.a.ai;
import com.c.a.g_2;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeField extends BaseForm {
    private ai dayField;
    private ai monthField;
    private ai yearField;
    private ai hourField;
    private ai minuteField;

    private ah dateLabel;
    private ah timeLabel;

    private com.c.a.j dateRow;
    private com.c.a.j timeRow;

    private com.c.a.j dateContainer;
    private com.c.a.j timeContainer;

    /**
     * Kept between loadDateValue and the save, so parts that are not edited keep their loaded
     * value, e.g. time-only editing keeps the stored or current date.
     */
    private Calendar calendar;
    private boolean required;
    private String settingKey;
    /**
     * Set by buildFields and cleared by the hide methods; they decide which parts are loaded and
     * validated.
     */
    private boolean hasDate;
    private boolean hasTime;

    public DateTimeField(SessionListener controller) {
        super(controller);

        contentPanel.a(new com.c.a.e.b(2));

        dateLabel = new ah();
        dateLabel.l(false);
        dateLabel.l(4096);
        dateLabel.Z().a((com.c.a.g.a) null);
        dateLabel.f(false);
        dateLabel.d(false);

        timeLabel = new ah();
        timeLabel.l(false);
        timeLabel.l(4096);
        timeLabel.Z().a((com.c.a.g.a) null);
        timeLabel.f(false);
        timeLabel.d(false);

        dateRow = new com.c.a.j();
        timeRow = new com.c.a.j();

        dateContainer = new com.c.a.j();
        dateContainer.a(new com.c.a.e.d(2, 1));
        dateContainer.Z().a(5, 5, 0, 0);

        timeContainer = new com.c.a.j();
        timeContainer.a(new com.c.a.e.d(2, 1));
        timeContainer.Z().a(5, 5, 0, 0);

        calendar = Calendar.getInstance();
    }

    /**
     * Returns false and leaves the form untouched for any other type.
     */
    public final boolean showFields(int fieldType) {
        // 6 keeps only the date fields, 8 only the time fields, 7 both
        if (fieldType != 6 && fieldType != 7 && fieldType != 8) {
            return false;
        }

        // Both halves are reset before building, so each call starts from the same state whatever
        // type came before.
        this.hideDateFields();
        this.hideTimeFields();
        this.buildFields();

        // Links the five fields into a ring with f, day to month to year to hour to minute and
        // back to day, and with g in the reverse direction.
        dayField.f(monthField);
        monthField.f(yearField);
        yearField.f(hourField);
        hourField.f(minuteField);
        minuteField.f(dayField);

        dayField.g(minuteField);
        monthField.g(dayField);
        yearField.g(monthField);
        hourField.g(yearField);
        minuteField.g(hourField);

        contentPanel.h(dateContainer);
        contentPanel.h(timeContainer);

        // Hiding also clears the matching flag, so the dropped half is neither loaded nor
        // validated.
        if (fieldType == 6) {
            hideTimeFields();
        }
        if (fieldType == 8) {
            hideDateFields();
        }
        return true;
    }

    /**
     * Builds the fields and drops the unwanted half, but unlike showFields does not reset the
     * containers first, add them to the content panel or link the fields.
     */
    public final boolean selectFields(int fieldType) {
        if (fieldType != 6 && fieldType != 7 && fieldType != 8) {
            return false;
        }
        buildFields();
        if (fieldType == 6) {
            hideTimeFields();
        }
        if (fieldType == 8) {
            hideDateFields();
        }
        return true;
    }

    /**
     * The fields come from buildFields, so showFields or selectFields has to be called before
     * this.
     */
    public final void loadDateValue(String title, String key, boolean required) {
        this.updateCommandStyles();
        this.i(headerPanel);

        dayField.a("");
        monthField.a("");
        yearField.a("");
        hourField.a("");
        minuteField.a("");

        reloadBranches();

        this.required = required;
        this.settingKey = key;
        this.setMessage(title);

        // Starts from the current time; a stored Date replaces it.
        calendar = Calendar.getInstance();
        Object existingValue = controller.getAttribute(controller.getKeyPrefix(), settingKey);
        if (existingValue != null && existingValue instanceof Date) {
            calendar.setTime((Date) existingValue);
        }

        if (existingValue != null) {
            if (hasTime) {
                hourField.a(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
                minuteField.a(String.valueOf(calendar.get(Calendar.MINUTE)));
            }
            if (hasDate) {
                dayField.a(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
                // Calendar months run from 0, so March is read as 2 and shown as 3.
                monthField.a(String.valueOf(calendar.get(Calendar.MONTH) + 1));
                yearField.a(String.valueOf(calendar.get(Calendar.YEAR)));
            }
        } else {
            hourField.a("");
            minuteField.a("");
            dayField.a("");
            monthField.a("");
            yearField.a("");
        }

        yearField.d(2);
        yearField.b("123");
        monthField.d(2);
        monthField.b("123");
        dayField.d(2);
        dayField.b("123");
        minuteField.d(2);
        minuteField.b("123");
        hourField.d(2);
        hourField.b("123");

        showFooter();
        this.an();
    }

    /**
     * Only a command whose a() is 1 validates and stores; returning false keeps the form open
     * after a refusal.
     */
    public final boolean shouldHandle(g_2 cmd) {
        if (cmd.a() == 1) {
            boolean isValid = true;
            int day, month, year, hour, minute;

            if (hasDate) {
                try {
                    day = Integer.parseInt(dayField.j());
                    month = Integer.parseInt(monthField.j());
                    year = Integer.parseInt(yearField.j());

                    // The year is checked by its text length after trimming, so "999" is refused
                    // while "0999" passes.
                    if (day <= 0 || day > 31) isValid = false;
                    else if (month <= 0 || month > 12) isValid = false;
                    else if (yearField.j().trim().length() != 4) isValid = false;
                    else {
                        // A lenient Calendar rolls 31/04 over to 1 May, so the day read back is 1,
                        // not 31, and the date is refused.
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        if (calendar.get(Calendar.DAY_OF_MONTH) != day) isValid = false; // past the month's end
                    }
                } catch (Exception ex) {
                    // An empty or non-numeric field throws NumberFormatException, which counts as
                    // invalid.
                    isValid = false;
                }
            }

            if (hasTime) {
                try {
                    hour = Integer.parseInt(hourField.j());
                    minute = Integer.parseInt(minuteField.j());

                    if (hour < 0 || hour > 23) isValid = false;
                    else if (minute < 0 || minute > 59) isValid = false;
                    else {
                        calendar.set(Calendar.HOUR_OF_DAY, hour);
                        calendar.set(Calendar.MINUTE, minute);
                        // Seconds and milliseconds are zeroed so the stored time falls exactly on
                        // the minute.
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                    }
                } catch (Exception ex) {
                    isValid = false;
                }
            }

            if (!isValid) {
                if (required) {
                    com.c.a.l.a("Required", StringTable.get(901), StringTable.get(10008), null);
                    return false;
                } else {
                    // The stored value is cleared before the blank test, so partial input also
                    // removes any earlier value.
                    controller.setValue(controller.getKeyPrefix() + settingKey, null);
                    if (!isBlank()) { // an optional date left empty is no error
                        com.c.a.l.a("Invalid", StringTable.get(902), StringTable.get(10008), null);
                        return false;
                    }
                }
            } else {
                Date result = calendar.getTime();
                controller.setValue(controller.getKeyPrefix() + settingKey, result);
            }
        }

        if (cmd != this.ax()) {
            com.c.a.m.a().a(false);
        }
        return true;
    }

    /**
     * Runs the same checks as shouldHandle without dialogs, returning "Success" or the string
     * table text 901 or 902.
     */
    public final String saveDateValue() {
        boolean isValid = true;
        int day, month, year, hour, minute;

        if (hasDate) {
            try {
                day = Integer.parseInt(dayField.j());
                month = Integer.parseInt(monthField.j());
                year = Integer.parseInt(yearField.j());

                if (day <= 0 || day > 31) isValid = false;
                else if (month <= 0 || month > 12) isValid = false;
                else if (yearField.j().trim().length() != 4) isValid = false;
                else {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    if (calendar.get(Calendar.DAY_OF_MONTH) != day) isValid = false; // past the month's end
                }
            } catch (Exception ex) {
                isValid = false;
            }
        }

        if (hasTime) {
            try {
                hour = Integer.parseInt(hourField.j());
                minute = Integer.parseInt(minuteField.j());

                if (hour < 0 || hour > 23) isValid = false;
                else if (minute < 0 || minute > 59) isValid = false;
                else {
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                }
            } catch (Exception ex) {
                isValid = false;
            }
        }

        if (isValid) {
            Date result = calendar.getTime();
            controller.setValue(controller.getKeyPrefix() + settingKey, result);
            return "Success";
        } else {
            if (required) {
                return StringTable.get(901);
            } else {
                controller.setValue(controller.getKeyPrefix() + settingKey, null);
                return isBlank() ? "Success" : StringTable.get(902);
            }
        }
    }

    /**
     * All five fields are joined, hidden ones included, which loadDateValue leaves empty.
     */
    private boolean isBlank() {
        return (dayField.j() + monthField.j() + yearField.j() + hourField.j() + minuteField.j()).trim().length() == 0;
    }

    /**
     * Takes the date container off the content panel and clears hasDate, so the date part is
     * skipped from then on.
     */
    private void hideDateFields() {
        contentPanel.i(dateContainer);
        dateContainer.am();
        dateRow.am();
        hasDate = false;
    }

    private void hideTimeFields() {
        contentPanel.i(timeContainer);
        timeContainer.am();
        timeRow.am();
        hasTime = false;
    }

    /**
     * Creates new field objects on every call and sets both flags; callers then hide the half they
     * do not want.
     */
    private void buildFields() {
        hasDate = true;
        hasTime = true;
        dateRow.a(new com.c.a.e.c());
        timeRow.a(new com.c.a.e.c());
        dateLabel.a("Date (dd/mm/yyyy):");
        dateContainer.h(dateLabel);

        dayField = new ai(2);
        dayField.b("123");
        dayField.l(2);

        ah slash1 = new ah("/");
        slash1.l(false);
        slash1.l(4096);
        slash1.Z().a((com.c.a.g.a) null);
        slash1.g(10);
        slash1.d(false);

        monthField = new ai(2);
        monthField.b("123");
        monthField.l(2);

        ah slash2 = new ah("/");
        slash2.l(false);
        slash2.l(4096);
        slash2.Z().a((com.c.a.g.a) null);
        slash2.g(10);
        slash2.d(false);

        yearField = new ai(4);
        yearField.b("123");
        yearField.l(4);

        dateRow.h(dayField);
        dateRow.h(slash1);
        dateRow.h(monthField);
        dateRow.h(slash2);
        dateRow.h(yearField);
        dateContainer.h(dateRow);

        timeLabel.a("Time (HH:MM) in 24 hrs:");
        timeContainer.h(timeLabel);

        hourField = new ai(2);
        hourField.b("123");
        hourField.l(2);

        ah colon = new ah(":");
        colon.l(false);
        colon.l(4096);
        colon.Z().a((com.c.a.g.a) null);
        colon.g(10);
        colon.d(false);

        minuteField = new ai(2);
        minuteField.b("123");
        minuteField.l(2);

        timeRow.h(hourField);
        timeRow.h(colon);
        timeRow.h(minuteField);
        timeRow.h(y());
        timeContainer.h(timeRow);

        yearField.n(true);
        monthField.n(true);
        dayField.n(true);
        hourField.n(true);
        minuteField.n(true);
    }

    public final com.c.a.j getDateContainer() {
        return dateContainer;
    }

    public final com.c.a.j getTimeContainer() {
        return timeContainer;
    }
}
