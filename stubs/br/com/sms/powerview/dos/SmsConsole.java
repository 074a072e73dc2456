// Stand-in: entrada da aplicação, que não está aqui.
package br.com.sms.powerview.dos;

public class SmsConsole {

    public static void main(String[] args) {
        System.out.println("SmsConsole " + String.join(" ", args));
    }

}
