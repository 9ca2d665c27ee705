package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.GameManager;

public class MenuTest {

    @BeforeClass
    public static void startMidlet() throws Exception {
        Emulator.start();
    }

    private static String actions(Vector items) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < items.size(); i++) {
            b.append(((OptionList) items.elementAt(i)).getShortName()).append(' ');
        }
        return b.toString().trim();
    }

    @Test
    public void mainMenuLoadsFromTheEncryptedResource() {
        Menu m0 = GameManager.getInstance().getMenu("M0");
        assertEquals("BASKETBALL", m0.getText());
        assertEquals("SG:1 TOP:T0 CHECK:U0 MG: EG:", actions(m0.getVisibleItems()));
        assertEquals("RG:1 MM:", actions(GameManager.getInstance().getMenu("P0").getItems()));
    }

    @Test
    public void keysMoveTheSelectionAndFireRunsTheItem() throws Exception {
        GameManager.getInstance().executeCommand(new com.rennolix.jbf.GameCommand(this, "VN:M0"));
        Menu m0 = Emulator.menu();
        Emulator.press(-1);
        Emulator.waitFor(() -> m0.getSelectedIndex() == 4);
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.press(-2);
        Emulator.waitFor(() -> m0.getSelectedIndex() == 2);
        Emulator.press(-5);
        Emulator.waitFor(() -> Emulator.menu().getName().equals("U0"));
    }
}
