/*
 * Holds one credit pack's id, name and price as strings, set by the constructor and read through
 * getters.
 */
package cat.app.lordofriddles.models;

public class CreditPack {

    String id, name, price;

    public CreditPack(String id, String name, String price){
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public String getPrice(){
        return price;
    }
}
