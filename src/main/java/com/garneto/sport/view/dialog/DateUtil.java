package com.garneto.sport.view.dialog;

/**
 * Shared state of the date list given to BottomWheelDialog.showDatePickerDialog.
 */
public class DateUtil {

    /**
     * Index of today in that list: rows before it are past days, rows after it future days. The
     * picker opens on this row and holds the time at or after now while it is selected. Whoever
     * builds the list sets it; 0 fits a list that starts with today.
     */
    public static int LAST_DATA = 0;
}
