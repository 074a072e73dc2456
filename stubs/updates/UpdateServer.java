// Stand-in do servidor de atualização, que não está aqui.
package updates;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.update4j.Configuration;
import org.update4j.FileMetadata;
import org.update4j.PlaceholderMatchType;

public class UpdateServer {

    // argumentos: porta, pasta da versão, pasta da versão anterior, pasta de instalação
    public static HttpServer start(String... args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        String files = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().getPath();
            byte[] body = null;
            if(uri.equals("/config.xml") || uri.equals("/old-config.xml")) {
                Path dir = Paths.get(args[uri.equals("/config.xml") ? 1 : 2]);
                body = Configuration.builder().baseUri(files).basePath(Paths.get(args[3]).toAbsolutePath())
                        .matchAndReplace(PlaceholderMatchType.NONE)
                        .files(FileMetadata.streamDirectory(dir)
                                .peek(file -> file.classpath(file.getSource().toString().endsWith(".jar"))))
                        .build().toString().getBytes(StandardCharsets.UTF_8);
            } else if(uri.startsWith("/files/")) {
                Path file = Paths.get(args[1], uri.substring(7));
                if(Files.isRegularFile(file))
                    body = Files.readAllBytes(file);
            }
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if(body != null)
                    out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args);
    }

}
