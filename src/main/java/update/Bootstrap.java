/*
 * Starts the application as an update4j delegate. Unless it gets more than three arguments, it
 * reads the current and the previous remote configurations and has BootstrapUpdateHandler download
 * and install the update. It then starts the tray, console or service entry point chosen by the
 * third argument. When the remote configuration cannot be read, the installed application starts
 * unchanged.
 */
package update;

import br.com.sms.powerview.dos.SmsConsole;
import br.com.sms.powerview.servico.win.ServiceManager;
import br.com.sms.powerview.tray.SmsTrayIcon;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.log4j.Logger;
import org.update4j.Configuration;
import org.update4j.service.Delegate;

public class Bootstrap implements Delegate {

    private static final Logger LOGGER = Logger.getLogger(Bootstrap.class);

    @Override
    public long version() {
        return 1L;  // versão do gerenciador, não do produto
    }

    @Override
    public void main(List<String> args) throws Throwable {
        // More than three arguments skips all remote update work, but the chosen entry point still
        // starts.
        boolean modoDesenv = args != null && args.size() > 3;
        // With fewer than three arguments the choice falls back to "0", which starts the tray
        // icon.
        String mainType = args != null && args.size() > 2 ? args.get(2) : "0";  // 0, 1 - SystemTray, 2 - Console, 3, 4 - ServiceManager
        if(!modoDesenv) {
            // endereço do servidor de atualização
            String url = System.getProperty("update.url", "https://updates.example");
            // configuração atual
            Configuration config = getConfig(url + "/config.xml");
            // configuração antiga, para deletar os arquivos que não existem mais
            Configuration oldConfig = getConfig(url + "/old-config.xml");
        
            // The handler is built even when config is null, but update runs only with a
            // configuration. A null oldConfig just means stale files are kept.
            BootstrapUpdateHandler bootstrapUpdateHandler = new BootstrapUpdateHandler(config);
            if(config != null)  // sem a configuração remota, inicia a aplicação instalada
                bootstrapUpdateHandler.update(oldConfig);
        }
        
        // A value outside "0" to "4" matches no case, so nothing starts and main returns.
        switch(mainType) {
        case "0":
            SmsTrayIcon.main(new String[0]);
            break;
        case "1":
            SmsTrayIcon.main(new String[0]);
            break;
        case "2":
            SmsConsole.main(new String[0]);
            break;
        case "3":
            ServiceManager.main(new String[] { "0", "2" });
            break;
        case "4":
            ServiceManager.main(new String[] { "1", "2" });
        }
    }
    
    /**
     * Returns null instead of throwing when the document cannot be fetched or read, so callers
     * must check for null. The URL is built outside the try, so a malformed address still throws
     * MalformedURLException.
     */
    public Configuration getConfig(String url) throws MalformedURLException {
        URL configUrl = new URL(url);
        Configuration config = null;
        try (Reader in = new InputStreamReader(configUrl.openStream(),
                StandardCharsets.UTF_8)) {
            config = Configuration.read(in);
        } catch(IOException e) {
            LOGGER.error("Could not load remote config, falling back to local.");
        }
        
        return config;
    }
    
}
