package com.alvitia.qyj3d;

import org.junit.Test;

/**
 * The start: the game's activity under Robolectric with the stand-in server, doing Unity's part
 * (init, QQ login as the user would tap it, pay). Each message Unity receives is printed.
 * Run: mvn -B -q test -Dtest=StartExample
 */
public class StartExample extends SdkTestBase {

    @Test
    public void run() throws Exception {
        loginWith("QQ");
        sdk.pay(activity, activity, "10001", "Hero", "12", "s1", "Server 1", "6", "10", "gem60", "60 Gems",
                "60 gems", "cp,a,b,c,20261216001,e,http://game.example/notify");
        unity("SDKPayResultCallBack");
    }
}
