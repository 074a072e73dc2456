package update;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.update4j.Configuration;

public class BootstrapTest {

    private final PrintStream console = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Before
    public void capture() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restore() {
        System.setOut(console);
    }

    private String start(String... args) throws Throwable {
        out.reset();
        org.update4j.Bootstrap.main(args);
        return out.toString().trim();
    }

    @Test
    public void modoDesenvIniciaOModoEscolhido() throws Throwable {
        assertEquals("ServiceManager 0 2", start("a", "b", "3", "dev"));
        assertEquals("ServiceManager 1 2", start("a", "b", "4", "dev"));
        assertEquals("SmsConsole", start("a", "b", "2", "dev"));
        assertEquals("SmsTrayIcon", start("a", "b", "1", "dev"));
    }

    @Test
    public void launchIniciaAClassePrincipalDaConfiguracao() {
        Configuration config = Configuration.builder()
                .property("default.launcher.main.class", "br.com.sms.powerview.dos.SmsConsole").build();
        new BootstrapUpdateHandler(config).launch();
        assertEquals("SmsConsole", out.toString().trim());
    }

}
