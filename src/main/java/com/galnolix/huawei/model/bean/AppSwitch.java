package com.galnolix.huawei.model.bean;

/**
 * Reply of GET switch/app: the app-wide feature switches.
 */
public class AppSwitch {
    /** Whether the daily sign-in (attendance) entry is shown. */
    private boolean attendance;

    public boolean isAttendance() {
        return attendance;
    }

    public void setAttendance(boolean attendance) {
        this.attendance = attendance;
    }
}
