/*
 * Downloads the files described by an update4j configuration into a local archive, installs that
 * archive, and removes files that appear only in an older configuration, logging the library's
 * callbacks along the way. The configuration given at construction is shared by update and launch,
 * so both rely on the one-argument constructor.
 */
package update;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.log4j.Logger;
import org.update4j.Archive;
import org.update4j.Configuration;
import org.update4j.FileMetadata;
import org.update4j.UpdateContext;
import org.update4j.UpdateOptions;
import org.update4j.inject.Injectable;
import org.update4j.service.UpdateHandler;

public class BootstrapUpdateHandler implements UpdateHandler, Injectable {

    private static final Logger LOGGER = Logger.getLogger(BootstrapUpdateHandler.class);

    private Configuration configuration;

    public BootstrapUpdateHandler(Configuration configuration) {
        this.configuration = configuration;
    }

    public BootstrapUpdateHandler() {
        System.out.println("Running in dev environment mode");
    }

    public void update(Configuration oldConfig) {
        // The path is relative to the working directory, and the install runs only if a file
        // exists there after the update call.
        Path zip = Paths.get("business-update.zip");
        
        configuration.update(
                UpdateOptions.archive(zip)
                .updateHandler(this));
        
        if(Files.exists(zip)) {
            try {
                Archive.read(zip).install();
                
                // Old files are deleted only after install returns without an IOException, so a
                // failed install keeps them.
                if (oldConfig != null) {
                    configuration.deleteOldFiles(oldConfig);
                }
            }  catch (IOException e) {
                LOGGER.error("Erro ao instalar atualização:" + e.getMessage());
            }
        }
    }
    
    /**
     * inicia a aplicação definida na configuração do update4j
     */
    public void launch() {
        configuration.launch(this);
    }

    
    @Override
    public void updateDownloadFileProgress(FileMetadata file, float frac) {
    }

    @Override
    public void failed(Throwable t) {
        // Exceptions are logged as an aborted update, while errors and other throwables also log
        // their class name.
        if(t instanceof Exception)
            LOGGER.error("Update aborted: " + t.getMessage());
        else
            LOGGER.error("Failed: " + t.getClass().getSimpleName() + ": " + t.getMessage());
    }

    @Override
    public void succeeded() {
        LOGGER.info("Download complete");
    }

    @Override
    public void init(UpdateContext context) throws Throwable {
        LOGGER.info("Initializing...");
        // Logs first, then keeps the interface's default initialization.
        UpdateHandler.super.init(context);
    }

}
