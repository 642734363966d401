package com.garneto.sport.view.dialog;

/**
 * One row of the date wheel in BottomWheelDialog.showDatePickerDialog: data is the label the
 * wheel shows, data1 the date text handed back to the callback (before " H:mm").
 */
public class DateBean {

    private String data;

    private String data1;

    /**
     * The label and the returned date text are stored as given, without any check.
     */
    public DateBean(String data, String data1) {
        this.data = data;
        this.data1 = data1;
    }

    public String getData() {
        return data;
    }

    public String getData1() {
        return data1;
    }
}
