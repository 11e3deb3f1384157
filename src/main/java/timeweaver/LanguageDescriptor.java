package timeweaver;

/** A language that processes can be generated in; name is the key of MultiLangGenerator's generators. */
public class LanguageDescriptor {
    /**
     * Must equal the name its generator is registered under in TimeWeaver.
     */
    public String name;

    public LanguageDescriptor(String name) {
        this.name = name;
    }
}
