/*
 * Declares an app-owned JCommonService subclass with no added behaviour.
 */
package com.mellaren.otp.app.jpush;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {

}
