package com.x.belnetor.util;

import android.app.Application;

/**
 * The running Application, set first in MyApplication.onCreate.
 */
public class ApplicationHolder {
    public static Application application;
}
