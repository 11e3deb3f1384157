/*
 * Holds a language name in a public field, read and written as text.
 */
package mellerix;

public class LanguageID implements Textable {

    public String name;

    public String getAsText(){
        return name;
    }
    public void setAsText(String name){
        this.name = name;
    }

    public LanguageID(){}

    public LanguageID(String name) {
        this.name = name;
    }
}
