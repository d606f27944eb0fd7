/*
 * Stand-in for the host program's part: how serious a robot message is.
 */
package com.ur.view.constants.errorcodes;

public enum ReportLevel {
    FAULT
}
