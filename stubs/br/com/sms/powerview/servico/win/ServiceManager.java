// Stand-in: entrada da aplicação, que não está aqui.
package br.com.sms.powerview.servico.win;

public class ServiceManager {

    public static void main(String[] args) {
        System.out.println("ServiceManager " + String.join(" ", args));
    }

}
