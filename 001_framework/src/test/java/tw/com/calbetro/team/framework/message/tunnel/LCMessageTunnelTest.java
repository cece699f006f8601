/*
 * Sends a message set through one tunnel with the bean's output chain and reads it through another
 * with the delegate's input chain. It checks that both the message and a registered stateful
 * keeper come across. A second test expects an unknown filter name to be refused with its return
 * code.
 */
package tw.com.calbetro.team.framework.message.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.HashMap;

import org.junit.Test;

import tw.com.calbetro.team.framework.facade.LCStatefulKeeper;
import tw.com.calbetro.team.framework.message.LCMessageSet;

public class LCMessageTunnelTest {

    @Test
    public void whatOneSideSendsTheOtherGetsBackWithTheKeeper() {
        LCStatefulKeeper keeper = new LCStatefulKeeper();
        keeper.registerResource("HOSTINFO", "h1");
        LCMessageTunnel sender = new LCMessageTunnel();
        sender.setOutputChain(LCTunnelConfig.sendOut_UCOBean);
        // The keeper is registered under STATEFULKEEPER on the sending side and picked up under
        // the same name by the receiver's consumer wrapper.
        sender.registOutput("STATEFULKEEPER", new LCResProviderWrapper(keeper));

        LCResConsumerWrapper received = new LCResConsumerWrapper();
        LCMessageTunnel receiver = new LCMessageTunnel();
        receiver.setInputChain(LCTunnelConfig.sendIn_InterBusDele);
        receiver.registInput("STATEFULKEEPER", received);

        LCMessageSet message = new LCMessageSet("ADMIN", "h1");
        message.setSuccess("OK");
        Serializable onTheWire = sender.sendMessageSet(message);
        assertTrue(onTheWire instanceof HashMap);

        Serializable back = receiver.getMessageSet(onTheWire);
        // What comes back is expected to be a plain HashMap equal to the message sent.
        assertSame(HashMap.class, back.getClass());
        assertEquals(message, back);
        assertEquals("h1", ((LCStatefulKeeper) received.getResource()).getHostInfo());
    }

    @Test
    public void anUnknownFilterIsRefused() {
        try {
            new LCMessageTunnel().setOutputChain(new String[] { "NOSUCHFILTER" });
            org.junit.Assert.fail();
        } catch (LCMessageFilterException expected) {
            assertEquals("LCNEO08884", expected.getReturnMsg());
        }
    }
}
