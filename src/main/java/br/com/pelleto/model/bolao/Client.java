/*
 * Holds a pool client's name; nothing but reflection-based mapping can fill it, since there is no
 * setter or constructor.
 */
package br.com.pelleto.model.bolao;

public class Client {

    private String name;

    public String getName() {
        return name;
    }
}
