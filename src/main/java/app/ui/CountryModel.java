package app.ui;

import app.Main;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.ObservableList;

public class CountryModel {

    private StringProperty countryId;
    private StringProperty countryName;
    private final StringProperty lastTimestamp = new SimpleStringProperty("");

    public StringProperty getLastTimestamp() {
        return lastTimestamp;
    }

    public StringProperty getCountryName() {
        return this.countryName;
    }

    public void setCountryName(StringProperty countryName) {
        this.countryName = countryName;
    }

    public StringProperty getCountryId() {
        return this.countryId;
    }

    public void setCountryId(StringProperty countryId) {
        this.countryId = countryId;
    }

    public CountryModel() {
        initProperties();
    }

    /**
     * final, so the constructor's call cannot run an override. Both properties start as empty
     * strings, never null.
     */
    protected final void initProperties() {
        try {

            countryId = new SimpleStringProperty("");
            countryName = new SimpleStringProperty("");

        } catch (Exception e) {
        }
    }

    public static CountryModel createDefault() {
        final CountryModel c = new CountryModel();
        c.getCountryId().setValue("1a4c2b68-5f14-11ec-b769-28cdc414a4a2");
        c.getCountryName().setValue("Botswana");
        return c;
    }

    /**
     * A new MediaHouse is made on each call. limit and offset go to fetchByCountry in its order.
     */
    public ObservableList<MediaHouse> fetchMediaHouses(final Main main, final int offset, final int limit) {
        final MediaHouse b = new MediaHouse();
        return b.fetchByCountry(main, getCountryId().getValueSafe(), limit, offset);
    }

}
