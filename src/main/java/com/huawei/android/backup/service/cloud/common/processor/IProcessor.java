/*
 * One cancellable unit of cloud work whose process call returns a result Bundle or throws
 * ProcessException.
 */
package com.huawei.android.backup.service.cloud.common.processor;

import android.os.Bundle;

import errors.ProcessException;

public interface IProcessor {
    void cancel();

    Bundle process() throws ProcessException;
}
