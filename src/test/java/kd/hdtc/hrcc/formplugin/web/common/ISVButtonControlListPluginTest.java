/*
 * Checks that opening the config group list hides the tblnew and tbldel buttons, unless the
 * hrcc.platformIsv system property is true, in which case no visibility change is recorded for
 * them at all.
 */
package kd.hdtc.hrcc.formplugin.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import kd.hdtc.hrcc.HostSession;

/** New and delete buttons of the application's lists. */
class ISVButtonControlListPluginTest {

    @Test
    void hidesNewAndDeleteOutsideThePlatformIsv() {
        HostSession session = new HostSession();
        session.open("list:hrcc_configgroup");
        assertEquals(false, session.last("visible", "tblnew,tbldel"));
    }

    @Test
    void keepsThemInsideThePlatformIsv() {
        System.setProperty("hrcc.platformIsv", "true");
        try {
            HostSession session = new HostSession();
            session.open("list:hrcc_configgroup");
            assertNull(session.last("visible", "tblnew,tbldel"));
        } finally {
            System.clearProperty("hrcc.platformIsv");
        }
    }
}
