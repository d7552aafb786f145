/*
 * Callback interface that receives a DeviceUtil instance when update is called.
 */
package com.telvirio.assistlib.interfaces;

import com.telvirio.assistlib.utils.DeviceUtil;

public interface DevUpdateObser {
    void update(DeviceUtil deviceUtil);
}
