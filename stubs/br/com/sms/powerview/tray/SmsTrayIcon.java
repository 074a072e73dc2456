// Stand-in: entrada da aplicação, que não está aqui.
package br.com.sms.powerview.tray;

public class SmsTrayIcon {

    public static void main(String[] args) {
        System.out.println("SmsTrayIcon " + String.join(" ", args));
    }

}
