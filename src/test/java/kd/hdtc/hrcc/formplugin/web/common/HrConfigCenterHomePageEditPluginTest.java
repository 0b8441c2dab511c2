/*
 * Opens the home page through HostSession and checks that it shows the transfer config page inside
 * the tranconfigpageflex container in VIEW status, both in the recorded showForm parameters and on
 * the form that takes focus.
 */
package kd.hdtc.hrcc.formplugin.web.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.hdtc.hrcc.HostSession;

/** The home page embeds the transfer page. */
class HrConfigCenterHomePageEditPluginTest {

    @Test
    void opensTheTransferPageInViewStatusInItsContainer() {
        HostSession session = new HostSession();
        session.open("hrcc_homepage");
        assertEquals("{showType=InContainer, targetKey=tranconfigpageflex, status=VIEW}",
                String.valueOf(session.last("showForm", "hrcc_tranconfigpage")));
        session.run("focus hrcc_tranconfigpage");
        assertEquals(OperationStatus.VIEW, session.focus().getStatus());
    }
}
