package app.ui;

import java.util.UUID;

/**
 * UUID generator for unique identifiers.
 */
public class UuidGenerator {

    /**
     * Generates a unique UUID string.
     * 
     * @return a randomly generated UUID as a string
     */
    public String generateUuid() {
        // A random type-4 UUID in the 36-character hyphenated form.
        return UUID.randomUUID().toString();
    }
}
