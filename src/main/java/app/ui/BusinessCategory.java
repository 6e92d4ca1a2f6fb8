/*
 * Models a selectable category as a set of JavaFX observable properties and supplies fixed, sorted
 * catalogues of business and organisation categories built from hard-coded names. The constructor
 * title-cases the given name first and then derives up to two initials from that stored name, so
 * the initials always reflect the title-cased text. Each builder creates fresh instances on every
 * call, sorts them by name and returns a new observable list. findByKey rebuilds the business
 * catalogue to look up one entry by exact name. toViewModel and toViewModels wrap categories in
 * ListingItem objects whose title and subtitle stay bound to the category's name and key
 * properties.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;
import java.util.stream.Collectors;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

/**
 * Each instance owns four property objects created in the constructor; getters hand out those
 * objects rather than their values, so callers can listen to or bind them directly.
 */
public class BusinessCategory {

    /**
     * Holds the title-cased display name; it is the sort key for both builders, the match target
     * in findByKey and the source of the view model title.
     */
    private StringProperty name;
    /**
     * Computed once in the constructor and not bound to name, so a later change to name's value
     * leaves the initials as they were unless computeInitials is run again and the result stored.
     */
    private StringProperty initials;
    /**
     * Starts as an empty string for every instance; toViewModel binds it to the listing subtitle,
     * so setting it later changes the subtitle shown.
     */
    private StringProperty key;
    /**
     * Starts false, so a freshly built catalogue has nothing selected.
     */
    private BooleanProperty selected;

    /**
     * Returns the live property, so a listener attached here sees any later set on it.
     */
    public StringProperty getInitials() {
        return initials;
    }

    /**
     * Replaces the property object itself; anything already bound to or listening on the old
     * object stays attached to the old one.
     */
    public void setInitials(StringProperty aInitials) {
        this.initials = aInitials;
    }

    /**
     * Returns the live property, suitable for binding to a check box or similar control.
     */
    public BooleanProperty getSelected() {
        return selected;
    }

    /**
     * Swaps the whole property object, so earlier bindings to the previous object no longer track
     * this category.
     */
    public void setSelected(BooleanProperty aSelected) {
        this.selected = aSelected;
    }

    /**
     * Returns the same property that toViewModel binds to the listing title, so setting its value
     * renames every view model made from this category.
     */
    public StringProperty getName() {
        return name;
    }

    /**
     * Replaces the property object; view models already created by toViewModel stay bound to the
     * previous object and stop following this category's name, and initials are not recalculated.
     */
    public void setName(StringProperty aName) {
        this.name = aName;
    }

    /**
     * Returns the live property bound to the subtitle of any view model built from this category.
     */
    public StringProperty getKey() {
        return key;
    }

    /**
     * Replacing the object detaches it from view models created earlier, which stay bound to the
     * old key property.
     */
    public void setKey(StringProperty aKey) {
        this.key = aKey;
    }

    /**
     * The name passed in must be non-null and non-empty with no leading or doubled spaces, because
     * toTitleCase throws on those inputs and the constructor does not catch, so the exception
     * reaches the caller.
     */
    public BusinessCategory(String nameParm) {
        // Title-cases before storing, so "Sanitary ware" is kept as "Sanitary Ware" and all later
        // lookups and sorting see that form.
        name = new SimpleStringProperty(toTitleCase(nameParm));
        // Must follow the assignment of name, because computeInitials reads the name field; run
        // earlier, it would hit a null field, swallow the exception and yield an empty string.
        initials = new SimpleStringProperty(computeInitials());
        // Uses an empty string rather than null, so the bound subtitle shows nothing instead of a
        // null value.
        key = new SimpleStringProperty("");
        selected = new SimpleBooleanProperty(false);
    }

    // Up to two initials from the name, skipping "and" / "&" / "-"
    protected final String computeInitials() {
        // Initials are appended here one character at a time; if anything throws partway, whatever
        // has been appended so far is what gets returned.
        String results = "";
        try {
            // getValueSafe gives an empty string when the property holds null, so the trim and
            // split below cannot fail on a null value.
            String temp = name.getValueSafe();
            // A single word returns its first character uppercased without any skipping, so
            // "Banks" gives "B" and a name made only of "&" would give "&". An empty name counts
            // as zero words and falls through to the tokenizer, which has no tokens, so the result
            // is "".
            if (countWords(temp.trim()) == 1) {
                return (results + temp.toUpperCase().charAt(0));
            }

            // StringTokenizer with no delimiter argument splits on spaces, tabs, newlines,
            // carriage returns and form feeds, so punctuation such as brackets stays attached to
            // its word: "Heaters (hot Water), Electric" gives "H(".
            StringTokenizer stringTokenizer = new StringTokenizer(temp);
            // Counts the next initial's position starting from one; only tokens that actually
            // contribute an initial advance it.
            int i = 1;
            while (stringTokenizer.hasMoreTokens()) {
                // Only a bare "-" or "&" token is skipped; an en dash is not in the skip set, so
                // "Paint – Automotive" gives "P–" because uppercasing leaves the dash as it is.
                String s = stringTokenizer.nextToken().toUpperCase();
                // The comparison runs after uppercasing, so "and", "And" and "AND" are all
                // skipped. That matters because toTitleCase turns "and" into "And". "Flower And
                // Tree Nurseries" gives "FT", and "Accountants & Auditors" gives "AA". A lone
                // hyphen is skipped too, so "Clinics - General" gives "CG".
                if ("AND".equals(s) || "&".equals(s) || "-".equals(s)) {
                    continue;
                }

                // Commas stay attached to their word, so "Hospitals, Clinics & Health Facilities -
                // Private" gives "HC".
                results = results + "" + s.charAt(0);
                // After the first initial i becomes 2, after the second it becomes 3 and the loop
                // stops, so at most two initials are returned. As a result, every "Medical
                // Practitioners - ..." entry gets "MP".
                i++;
                if (i == 3) {
                    break;
                }
            }
        } catch (Exception ex) {

        }
        // Any exception inside the try block is swallowed, so the method never throws; a null name
        // field, for instance, yields an empty string.
        return results;
    }

    /**
     * Counts runs of non-whitespace separated by whitespace. Null and "" both give 0 and a single
     * word gives 1. A string with leading whitespace would produce an empty first element and
     * count one extra, which is why computeInitials trims before calling.
     */
    public static int countWords(String input) {
        if (input == null || input.isEmpty()) {
            return 0;
        }
        // Splitting on "\\s+" treats any mix of spaces, tabs and newlines as one separator, so
        // "Air  Tickets" with two spaces still counts as 2.
        String[] words = input.split("\\s+");
        return words.length;
    }

    @Override
    public String toString() {
        // Prefixing "" guarantees a String result, and getValueSafe turns a null value into an
        // empty string, so controls that render items through toString show the title-cased name
        // or nothing.
        return "" + name.getValueSafe();
    }

    /**
     * Builds a new list of new instances on every call, so selection state or keys set on one
     * returned list do not appear in another. Duplicate names are kept as separate entries and end
     * up next to each other after sorting. If a constructor throws, the catch returns the partly
     * filled, unsorted list.
     */
    public static ObservableList<BusinessCategory> buildBusinessCategories() {
        ObservableList<BusinessCategory> results = null;
        try {
            // Created inside the try block, so results stays null only if creating the list itself
            // fails.
            results = FXCollections.observableArrayList();

            // Each name is title-cased by the constructor before the sort, so the order below is
            // not the final order. For example, "Access Control Equipment & Suppliers" sorts
            // before "Access Control Systems" because 'E' precedes 'S'.
            results.add(new BusinessCategory("Access Control Equipment & Suppliers"));
            results.add(new BusinessCategory("Access Control Systems"));
            results.add(new BusinessCategory("Accommodation"));
            results.add(new BusinessCategory("Accountants & Auditors"));
            results.add(new BusinessCategory("Accounting Software"));
            results.add(new BusinessCategory("Advertising Agencies"));
            results.add(new BusinessCategory("Agricultural Machinery & Suppliers"));
            results.add(new BusinessCategory("Agricultural Products"));
            results.add(new BusinessCategory("Air Conditioning & Equipment Suppliers"));
            results.add(new BusinessCategory("Air Conditioning & Refrigeration"));
            results.add(new BusinessCategory("Air Conditioning Contractors"));
            results.add(new BusinessCategory("Air Tickets"));
            results.add(new BusinessCategory("Air Travel Reservation"));
            results.add(new BusinessCategory("Aluminium Fabrications"));
            results.add(new BusinessCategory("Ambulance"));
            results.add(new BusinessCategory("Animal Feeds"));
            results.add(new BusinessCategory("Architects"));
            results.add(new BusinessCategory("Attorneys, Notaries & Conveyancers"));
            results.add(new BusinessCategory("Auctioneers"));
            results.add(new BusinessCategory("Audio Visual Equipment"));
            results.add(new BusinessCategory("Auto Electricians"));
            results.add(new BusinessCategory("Auto Mechanics"));
            results.add(new BusinessCategory("Auto Parts & Accessories"));
            results.add(new BusinessCategory("Bakers Machinery"));
            results.add(new BusinessCategory("Banks"));
            results.add(new BusinessCategory("Batteries & Battery Accessories"));
            results.add(new BusinessCategory("Battery Manufacturers"));
            results.add(new BusinessCategory("Bearings"));
            results.add(new BusinessCategory("Beds & Breakfast Facilities"));
            results.add(new BusinessCategory("Blasting Contractors"));
            results.add(new BusinessCategory("Blinds"));
            results.add(new BusinessCategory("Booksellers"));
            results.add(new BusinessCategory("Borehole Equipment"));
            results.add(new BusinessCategory("Bottled Water"));
            results.add(new BusinessCategory("Box Manufacturers"));
            results.add(new BusinessCategory("Brakes & Clutches Specialists"));
            results.add(new BusinessCategory("Brickmaking Machinery"));
            // The lowercase "and" becomes "And" here, then is skipped when initials are built,
            // giving "Bricks Suppliers And Manufacturers" with initials "BS".
            results.add(new BusinessCategory("Bricks Suppliers and Manufacturers"));
            results.add(new BusinessCategory("Building Contractors"));
            results.add(new BusinessCategory("Building Materials"));
            results.add(new BusinessCategory("Buildings Prefabricated"));
            results.add(new BusinessCategory("Business Management & Consultants"));
            results.add(new BusinessCategory("Butchery Equipment"));
            results.add(new BusinessCategory("Calibration & Metrology"));
            results.add(new BusinessCategory("Camping Equipment & Accessories"));
            results.add(new BusinessCategory("Canopy, Canopies Manufacturing"));
            results.add(new BusinessCategory("Car Rentals"));
            results.add(new BusinessCategory("Carpet Dealers"));
            results.add(new BusinessCategory("Cash Loans"));
            results.add(new BusinessCategory("Catering Equipment"));
            results.add(new BusinessCategory("Chemical Distributors"));
            results.add(new BusinessCategory("Chemical Suppliers & Manufacturers"));
            results.add(new BusinessCategory("Civil Engineering Contractors"));
            results.add(new BusinessCategory("Cleaning Services"));
            results.add(new BusinessCategory("Clearing Agents & Forwarders"));
            results.add(new BusinessCategory("Company & Secretarial Services"));
            results.add(new BusinessCategory("Compressors Air & Gas"));
            results.add(new BusinessCategory("Computer Consumables & Accessories"));
            results.add(new BusinessCategory("Computer Equipment"));
            results.add(new BusinessCategory("Computer Networking"));
            results.add(new BusinessCategory("Computer Support & Maintenance"));
            results.add(new BusinessCategory("Concrete Products"));
            results.add(new BusinessCategory("Conference Facilities"));
            results.add(new BusinessCategory("Containner Terminal"));
            results.add(new BusinessCategory("Courier Services"));
            results.add(new BusinessCategory("Cranes & Crane Hire"));
            results.add(new BusinessCategory("Dental Clinics"));
            results.add(new BusinessCategory("Diaries"));
            results.add(new BusinessCategory("Doors & Garage Doors"));
            results.add(new BusinessCategory("Drilling Contractors"));
            results.add(new BusinessCategory("Earthmoving Equipment"));
            results.add(new BusinessCategory("Educational Supplies & Equipment"));
            results.add(new BusinessCategory("Electrical & Air Conditioning Contractors"));
            results.add(new BusinessCategory("Electrical Contactors"));
            results.add(new BusinessCategory("Electrical Contractors"));
            results.add(new BusinessCategory("Electrical Equipment"));
            results.add(new BusinessCategory("Elevators"));
            results.add(new BusinessCategory("Emergency Services"));
            results.add(new BusinessCategory("Engine Reconditioning"));
            results.add(new BusinessCategory("Engineering Contractors"));
            results.add(new BusinessCategory("Engineering Services & Suppiers"));
            results.add(new BusinessCategory("Engineers Automotive"));
            results.add(new BusinessCategory("Engineers General"));
            results.add(new BusinessCategory("Engravers"));
            results.add(new BusinessCategory("Environmental Consultants"));
            results.add(new BusinessCategory("Estate Agents"));
            results.add(new BusinessCategory("Events Management"));
            results.add(new BusinessCategory("Exhaust Systems"));
            results.add(new BusinessCategory("Facilities Management"));
            results.add(new BusinessCategory("Feeds"));
            results.add(new BusinessCategory("Fencing Contactors"));
            results.add(new BusinessCategory("Film Producers"));
            results.add(new BusinessCategory("Filters & Filtration"));
            results.add(new BusinessCategory("Filtration"));
            results.add(new BusinessCategory("Financial Institutions"));
            results.add(new BusinessCategory("Financial Services"));
            results.add(new BusinessCategory("Fire Alarms"));
            results.add(new BusinessCategory("Fire Fighting & Fire Protection"));
            results.add(new BusinessCategory("First Aid & Fire Training"));
            results.add(new BusinessCategory("Fleet Management Services"));
            results.add(new BusinessCategory("Flooring Contractors"));
            results.add(new BusinessCategory("Food Manufacturing"));
            results.add(new BusinessCategory("Food Suppliers"));
            results.add(new BusinessCategory("Forklift Truckers"));
            results.add(new BusinessCategory("Freight Forwarding"));
            results.add(new BusinessCategory("Freight Services"));
            results.add(new BusinessCategory("Fruit & Vegetable Suppliers"));
            results.add(new BusinessCategory("Fund Administrators"));
            results.add(new BusinessCategory("Fund Managers"));
            results.add(new BusinessCategory("Furniture Dealers"));
            results.add(new BusinessCategory("Furniture Manufactures & Distributors"));
            results.add(new BusinessCategory("Furniture Removals Packaging & Storage"));
            results.add(new BusinessCategory("Gas & Gas Appliances"));
            results.add(new BusinessCategory("Gates"));
            results.add(new BusinessCategory("Gates & Security Gates"));
            results.add(new BusinessCategory("Geographical Information Systems"));
            results.add(new BusinessCategory("Geologists"));
            results.add(new BusinessCategory("Geophysical Exploration"));
            results.add(new BusinessCategory("Groundwater Consultants"));
            results.add(new BusinessCategory("Guesthouses"));
            results.add(new BusinessCategory("Hardware"));
            results.add(new BusinessCategory("Hotels"));
            results.add(new BusinessCategory("Human Resources"));
            results.add(new BusinessCategory("Hydraulic Equipment"));
            results.add(new BusinessCategory("Immigration Services"));
            results.add(new BusinessCategory("Information Services"));
            results.add(new BusinessCategory("Information Technology"));
            results.add(new BusinessCategory("Institutes Professional"));
            results.add(new BusinessCategory("Insurance Agents & Brokers"));
            results.add(new BusinessCategory("Insurance Companies"));
            results.add(new BusinessCategory("Interior Designers & Decorators"));
            results.add(new BusinessCategory("Internet Service Providers"));
            results.add(new BusinessCategory("Keys & Locks"));
            results.add(new BusinessCategory("Kitchen Units"));
            results.add(new BusinessCategory("Laboratory Equipment"));
            results.add(new BusinessCategory("Landscape Contactors"));
            results.add(new BusinessCategory("Laundry & Dry Cleaning"));
            results.add(new BusinessCategory("Lifting Equipment"));
            results.add(new BusinessCategory("Livestock Auctioneers"));
            results.add(new BusinessCategory("Loans"));
            results.add(new BusinessCategory("Locksmiths"));
            results.add(new BusinessCategory("Lawyers"));
            results.add(new BusinessCategory("Lodges"));
            results.add(new BusinessCategory("Logistics"));
            results.add(new BusinessCategory("Mechanical & Electrical Contractors"));
            results.add(new BusinessCategory("Medical Aid Schemes"));
            results.add(new BusinessCategory("Medical Aid Schemes Administrators"));
            results.add(new BusinessCategory("Medical Aid Schemes Contractors"));
            results.add(new BusinessCategory("Medical Laboratories"));
            results.add(new BusinessCategory("Medical Private Clinics"));
            results.add(new BusinessCategory("Medical Private Practitioners"));
            results.add(new BusinessCategory("Medical Supplies & Equipment"));
            results.add(new BusinessCategory("Micro Lending Companies"));
            results.add(new BusinessCategory("Millers"));
            results.add(new BusinessCategory("Mining Equipment & Suppliers"));
            results.add(new BusinessCategory("Mining Exploration"));
            results.add(new BusinessCategory("Motor Car Dealers"));
            results.add(new BusinessCategory("Motor Car Maintenance & Repair"));
            results.add(new BusinessCategory("Motor Car Parts & Accessories"));
            results.add(new BusinessCategory("Motor Parts & Accessories"));
            results.add(new BusinessCategory("Multimedia"));
            results.add(new BusinessCategory("Musical Instruments"));
            results.add(new BusinessCategory("Occupational Appliance & Equipment"));
            results.add(new BusinessCategory("Office Furniture"));
            results.add(new BusinessCategory("Office Suppliers & Equipment"));
            results.add(new BusinessCategory("Oil Companies"));
            results.add(new BusinessCategory("Optometrists"));
            results.add(new BusinessCategory("Orthodontists"));
            // toTitleCase lowercases everything after the first letter of each word, so this is
            // stored as "Pabx Systems & Equipment" with initials "PS", and findByKey must be given
            // "Pabx Systems & Equipment" to find it.
            results.add(new BusinessCategory("PABX Systems & Equipment"));
            results.add(new BusinessCategory("Packaging Manufacturers"));
            // This name uses an en dash rather than a hyphen. During sorting the dash, code point
            // 0x2013, compares after 'M', so "Paint Manufacturers" ends up before "Paint –
            // Automotive".
            results.add(new BusinessCategory("Paint – Automotive"));
            results.add(new BusinessCategory("Paint Manufacturers"));
            results.add(new BusinessCategory("Panelbeaters"));
            results.add(new BusinessCategory("Panelbeaters & Spray Painters"));
            results.add(new BusinessCategory("Paper Manufacturers"));
            results.add(new BusinessCategory("Parking Management"));
            results.add(new BusinessCategory("Parliament"));
            results.add(new BusinessCategory("Partitions"));
            results.add(new BusinessCategory("Pest Control"));
            results.add(new BusinessCategory("Petrol Logistics"));
            results.add(new BusinessCategory("Pharmaceutical Distributors"));
            results.add(new BusinessCategory("Pharmaceuticals"));
            results.add(new BusinessCategory("Pharmacies"));
            results.add(new BusinessCategory("Photocopy Machines & Equipment"));
            results.add(new BusinessCategory("Photographers"));
            results.add(new BusinessCategory("Pie Manufacturers & Distributors"));
            results.add(new BusinessCategory("Pipe Manufacturers"));
            results.add(new BusinessCategory("Pipes Fittings & Accessories"));
            results.add(new BusinessCategory("Plastic Manufacturers"));
            results.add(new BusinessCategory("Plumbers"));
            results.add(new BusinessCategory("Poultry Equipment"));
            results.add(new BusinessCategory("Precast Walls"));
            results.add(new BusinessCategory("Prefabricated Buildings"));
            results.add(new BusinessCategory("Printers"));
            results.add(new BusinessCategory("Promotional Materials"));
            results.add(new BusinessCategory("Property Consultants & Developers"));
            results.add(new BusinessCategory("Property Management"));
            results.add(new BusinessCategory("Property Valuations"));
            results.add(new BusinessCategory("Protective Clothing"));
            results.add(new BusinessCategory("Publishers & Publications"));
            results.add(new BusinessCategory("Pumps & Pumping Equipment"));
            results.add(new BusinessCategory("Quantity & Pumping Equipment"));
            results.add(new BusinessCategory("Quantity Surveyors"));
            results.add(new BusinessCategory("Radiators"));
            results.add(new BusinessCategory("Radiology"));
            results.add(new BusinessCategory("Reconditioning of Fire Equipment"));
            results.add(new BusinessCategory("Recreational Parks"));
            results.add(new BusinessCategory("Refrigeration & Air Conditioning"));
            results.add(new BusinessCategory("Regulatory Bodies"));
            results.add(new BusinessCategory("Rest Camps"));
            results.add(new BusinessCategory("Restaurants"));
            results.add(new BusinessCategory("Retail"));
            results.add(new BusinessCategory("Roadmarking"));
            results.add(new BusinessCategory("Roof Materials"));
            results.add(new BusinessCategory("Roof Trusses"));
            results.add(new BusinessCategory("Safes & Security Products"));
            // Stored as "Sanitary Ware" because of the title-casing, and its initials are "SW".
            results.add(new BusinessCategory("Sanitary ware"));
            results.add(new BusinessCategory("Scaffolding"));
            results.add(new BusinessCategory("Scales & Measuring Machines"));
            results.add(new BusinessCategory("School Wear"));
            results.add(new BusinessCategory("Schools"));
            results.add(new BusinessCategory("Security Cameras"));
            results.add(new BusinessCategory("Security Doors & Gates"));
            results.add(new BusinessCategory("Sewage"));
            results.add(new BusinessCategory("Shelving & Racking"));
            results.add(new BusinessCategory("Shipping"));
            results.add(new BusinessCategory("Shop & Office Fitters"));
            results.add(new BusinessCategory("Signage Materials"));
            results.add(new BusinessCategory("Signs & Signage"));
            results.add(new BusinessCategory("Solar Electrical Power & Systems"));
            results.add(new BusinessCategory("Solar Energy & Heating Equipment"));
            results.add(new BusinessCategory("Spectacles"));
            results.add(new BusinessCategory("Sports Goods & Equipment"));
            results.add(new BusinessCategory("Stationery Suppliers"));
            results.add(new BusinessCategory("Steel Distributors"));
            results.add(new BusinessCategory("Steel Fabrications"));
            results.add(new BusinessCategory("Supermarkets"));
            results.add(new BusinessCategory("Switchboard"));
            results.add(new BusinessCategory("Telecommunications"));
            results.add(new BusinessCategory("Tent Manufacturers & Distributors"));
            results.add(new BusinessCategory("Textile Merchants"));
            results.add(new BusinessCategory("Tiles, Floors & Walls"));
            results.add(new BusinessCategory("Tools"));
            results.add(new BusinessCategory("Training Institutions"));
            results.add(new BusinessCategory("Training Services"));
            results.add(new BusinessCategory("Transport & Logistics"));
            results.add(new BusinessCategory("Transport & Plant Hire"));
            results.add(new BusinessCategory("Travel & Tour"));
            // This name and the next are identical, so the returned list holds two distinct
            // "Travel Agents" objects with the same name and initials, and findByKey returns
            // whichever comes first after sorting.
            results.add(new BusinessCategory("Travel Agents"));
            results.add(new BusinessCategory("Travel Agents"));
            results.add(new BusinessCategory("Tyre Dealers & Distributors"));
            results.add(new BusinessCategory("Vehicle Tracking Systems"));
            results.add(new BusinessCategory("Video, Film & Television Production Services"));
            results.add(new BusinessCategory("Wallpaper & Wall Coverings"));
            results.add(new BusinessCategory("Waste Management"));
            results.add(new BusinessCategory("Water Pipes Manufacturers"));
            results.add(new BusinessCategory("Water Treatment Equipment"));
            results.add(new BusinessCategory("Waterproofing"));
            results.add(new BusinessCategory("Welding Equipment & Supplies"));
            results.add(new BusinessCategory("Wholesalers"));
            results.add(new BusinessCategory("Window Tinting & Protection"));
            results.add(new BusinessCategory("Windscreen Replacement"));
            results.add(new BusinessCategory("Windscreen Suppliers"));

            // This group repeats some earlier names, such as "Advertising Agencies", "Cleaning
            // Services" and "Financial Services"; each repeat becomes another separate entry
            // rather than replacing the first one.
            results.add(new BusinessCategory("Advertising Agencies"));
            results.add(new BusinessCategory("Advocates"));
            results.add(new BusinessCategory("Associations"));
            results.add(new BusinessCategory("Bars"));
            results.add(new BusinessCategory("Breweries"));
            results.add(new BusinessCategory("Bus Rentals"));
            results.add(new BusinessCategory("Business Centres"));
            results.add(new BusinessCategory("Business Consultants"));
            results.add(new BusinessCategory("Business Systems Consultants"));
            results.add(new BusinessCategory("Butcheries"));
            results.add(new BusinessCategory("Butchery Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Cabarets"));
            results.add(new BusinessCategory("Carpenters & Joiners"));
            results.add(new BusinessCategory("Carpet Cleaners"));
            results.add(new BusinessCategory("Carpet Cleaning Equipment"));
            results.add(new BusinessCategory("Carpet Cleaning, Repairs & Storage"));
            results.add(new BusinessCategory("Chemists"));
            results.add(new BusinessCategory("Cleaning Services"));
            results.add(new BusinessCategory("Clinical Laboratories"));
            // In sorting, '-' (0x2D) is below 'D' (0x44), so every "Clinics - ..." entry sorts
            // ahead of "Clinics Dermatological", even though the latter is listed between them
            // here.
            results.add(new BusinessCategory("Clinics - Cardiology"));
            results.add(new BusinessCategory("Clinics Dermatological"));
            results.add(new BusinessCategory("Clinics - Ear, Nose & Throat"));
            results.add(new BusinessCategory("Clinics - General"));
            results.add(new BusinessCategory("Clinics - Gynaecology / Obstetrics"));
            results.add(new BusinessCategory("Clinics - Ophthalmology"));
            results.add(new BusinessCategory("Clinics - Orthopaedics / Osteopathology"));
            results.add(new BusinessCategory("Clinics - Paediatric Surgery"));
            results.add(new BusinessCategory("Clinics - Pathology"));
            results.add(new BusinessCategory("Clinics - Plastic Surgery"));
            results.add(new BusinessCategory("Clinics - Surgery"));
            results.add(new BusinessCategory("Clinics - Urology"));
            results.add(new BusinessCategory("Confectionery Product Suppliers"));
            results.add(new BusinessCategory("Cultural Centres"));
            results.add(new BusinessCategory("Curtain Manufacturers"));
            results.add(new BusinessCategory("Dental Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Dental Supplies - Agents & Importers"));
            results.add(new BusinessCategory("Dental Technicians"));
            // "And" is already capitalised in the source and is skipped for initials, so this
            // gives "DO"; the "-" token is skipped as well.
            results.add(new BusinessCategory("Dentists - Oral And Jaw Surgeons"));
            results.add(new BusinessCategory("Dentists - Oral Maxillofacial Surgeons"));
            results.add(new BusinessCategory("Dentists - Orthodontists"));
            results.add(new BusinessCategory("Dentists & Dental Surgeons"));
            results.add(new BusinessCategory("Department Stores & Shopping Centres"));
            results.add(new BusinessCategory("Detective Agencies"));
            results.add(new BusinessCategory("Detergents - Factories"));
            results.add(new BusinessCategory("Dictaphones - Agents & Importers"));
            results.add(new BusinessCategory("Diesel Engines - Agents & Importers"));
            // Stored as "Dieting And Weight Control"; skipping "AND" gives initials "DW".
            results.add(new BusinessCategory("Dieting and Weight Control"));
            results.add(new BusinessCategory("Dietitians"));
            results.add(new BusinessCategory("Digital Printing"));
            results.add(new BusinessCategory("Doors & Windows"));
            // Sorting compares the character after "Doors": a space (0x20) is lower than a comma
            // (0x2C), so "Doors & Windows" sorts ahead of every "Doors, ..." entry.
            results.add(new BusinessCategory("Doors, Automatic Sliding"));
            results.add(new BusinessCategory("Doors, Automation Systems"));
            results.add(new BusinessCategory("Doors, Fire Resisant"));
            results.add(new BusinessCategory("Doors, Folding"));
            results.add(new BusinessCategory("Doors, Security"));
            results.add(new BusinessCategory("Drains, Sewer & Pipe Cleaners"));
            results.add(new BusinessCategory("Driving Schools - Professional Driving Licence"));
            results.add(new BusinessCategory("Dry Cleaners"));
            results.add(new BusinessCategory("Dry Cleaning Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Dry Fruit Suppliers"));
            results.add(new BusinessCategory("Earthmoving Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Economists"));
            results.add(new BusinessCategory("Educational Consultants & Services"));
            results.add(new BusinessCategory("Electric Generators - Agents & Importers"));
            results.add(new BusinessCategory("Electric Generators - Rentals"));
            results.add(new BusinessCategory("Electric Heating Elements - Manufacturers"));
            results.add(new BusinessCategory("Electric Motors - Agents & Importers"));
            results.add(new BusinessCategory("Electric Motors - Manufacturers & Repairs"));
            results.add(new BusinessCategory("Electric Switchboard Manufacturers"));
            // Initials are "EM": the hyphen token is skipped and the loop stops before
            // "Engineers,".
            results.add(new BusinessCategory("Electrical - Mechanical Engineers, Consultants & Contractors"));
            results.add(new BusinessCategory("Electrical Appliances, Domestic"));
            results.add(new BusinessCategory("Electrical Appliances, Domestic - Repairs & Maintenance"));
            results.add(new BusinessCategory("Electrical Engineers"));
            results.add(new BusinessCategory("Electrical Equipment & Supplies - Agents & Importers"));
            results.add(new BusinessCategory("Electrical Equipment & Supplies - Shops"));
            results.add(new BusinessCategory("Electrical Installations"));
            results.add(new BusinessCategory("Electrical Instruments"));
            results.add(new BusinessCategory("Electricians"));
            results.add(new BusinessCategory("Electromagnetic Fields Measurements"));
            results.add(new BusinessCategory("Electronic Equipment - Servicing & Manufacturing"));
            results.add(new BusinessCategory("Electronic Spare Parts - Agents & Importers"));
            results.add(new BusinessCategory("Electronic Systems & Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Elevators - Agents & Importers"));
            results.add(new BusinessCategory("Elevators - Installation & Maintenance"));
            results.add(new BusinessCategory("Elevators - Spare Parts Manufacturers"));
            results.add(new BusinessCategory("Embassies"));
            results.add(new BusinessCategory("Employment Offices"));
            results.add(new BusinessCategory("Farms & Farmers"));
            results.add(new BusinessCategory("Fashion Accessories"));
            results.add(new BusinessCategory("Fashion Design Schools"));
            results.add(new BusinessCategory("Fasion Designers"));
            results.add(new BusinessCategory("Fertilisers"));
            results.add(new BusinessCategory("Fiberglass"));
            results.add(new BusinessCategory("Filing Systems"));
            results.add(new BusinessCategory("Film Agents & Distributors"));
            results.add(new BusinessCategory("Filters, Industrial - Importers"));
            results.add(new BusinessCategory("Finance Companies"));
            results.add(new BusinessCategory("Financial & Economic Consultants"));
            results.add(new BusinessCategory("Financial Groups"));
            results.add(new BusinessCategory("Financial Information Services"));
            results.add(new BusinessCategory("Financial Services"));
            results.add(new BusinessCategory("Fire Extinguishing Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Fire Prevention Products & Services"));
            results.add(new BusinessCategory("Fireplaces"));
            results.add(new BusinessCategory("Firewood"));
            results.add(new BusinessCategory("Fireworks"));
            results.add(new BusinessCategory("Fish Farms"));
            results.add(new BusinessCategory("Fish Markets"));
            results.add(new BusinessCategory("Flags, Banners & Bunting Makers"));
            results.add(new BusinessCategory("Floor Cleaners"));
            results.add(new BusinessCategory("Flooring, Industrial"));
            results.add(new BusinessCategory("Flooring, Synthetic Tiles"));
            results.add(new BusinessCategory("Florists"));
            results.add(new BusinessCategory("Florists & Gardening Supplies - Agents & Importers"));
            results.add(new BusinessCategory("Flour Millers"));
            results.add(new BusinessCategory("Flower And Tree Nurseries"));
            results.add(new BusinessCategory("Flowers, Artificial"));
            results.add(new BusinessCategory("Flying Academies"));
            results.add(new BusinessCategory("Food & Drink"));
            results.add(new BusinessCategory("Food Laboratories"));
            results.add(new BusinessCategory("Food Quality & Hygiene Standards Consultants"));
            results.add(new BusinessCategory("Food Supplements"));
            results.add(new BusinessCategory("Food Technologists"));
            results.add(new BusinessCategory("Food Waste Disposer"));
            results.add(new BusinessCategory("Foodstuffs - Agents, Importers & Exporters"));
            results.add(new BusinessCategory("Foodstuffs - Manufacturers"));
            results.add(new BusinessCategory("Foodstuffs - Storage & Handling"));
            results.add(new BusinessCategory("Footwear Agents & Importers"));
            results.add(new BusinessCategory("Footwear Manufacturers"));
            results.add(new BusinessCategory("Footwear Manufacturing Supplies & Materials"));
            results.add(new BusinessCategory("Forestry Products"));
            results.add(new BusinessCategory("Foundries"));
            results.add(new BusinessCategory("Fountains"));
            results.add(new BusinessCategory("Frame Agents & Importers"));
            results.add(new BusinessCategory("Frame Makers"));
            results.add(new BusinessCategory("Franking Machines - Agents & Importers"));
            results.add(new BusinessCategory("Frozen Foods"));
            results.add(new BusinessCategory("Fruit & Vegetable Wholesalers"));
            results.add(new BusinessCategory("Fruit Markets"));
            results.add(new BusinessCategory("Funeral Homes"));
            results.add(new BusinessCategory("Funnel Manufacturers"));
            results.add(new BusinessCategory("Fur Merchants"));
            results.add(new BusinessCategory("Furniture - Agents & Importers"));
            results.add(new BusinessCategory("Glass Panes - Retailers"));
            results.add(new BusinessCategory("Glass Panes - Agents & Importers"));
            results.add(new BusinessCategory("Glass Panes - Manufacturers"));
            results.add(new BusinessCategory("Glassware Factories"));
            results.add(new BusinessCategory("Glassware Shops"));
            results.add(new BusinessCategory("Gloves"));
            results.add(new BusinessCategory("Glue Manufacturers & Suppliers"));
            results.add(new BusinessCategory("Gold Buyers"));
            results.add(new BusinessCategory("Goldsmiths, Silversmiths & Jewellery Shops"));
            results.add(new BusinessCategory("Golf Courses & Clubs"));
            results.add(new BusinessCategory("Government"));
            results.add(new BusinessCategory("Graphic Art (Materials) Agents & Importers"));
            results.add(new BusinessCategory("Graphic Art Designers"));
            results.add(new BusinessCategory("Hair Salons"));
            results.add(new BusinessCategory("Hairdressing Schools"));
            results.add(new BusinessCategory("Handicraft Shops"));
            results.add(new BusinessCategory("Hardware Agents & Importers"));
            results.add(new BusinessCategory("Hat & Cap Factories"));
            results.add(new BusinessCategory("Hatcheries"));
            results.add(new BusinessCategory("Health"));
            results.add(new BusinessCategory("Health Consultants"));
            results.add(new BusinessCategory("Health Foods - Agents, Importers & Suppliers"));
            results.add(new BusinessCategory("Hearing Aids - Agents & Importers"));
            // Each word is split only on spaces, so "(Hot" keeps "(" as its first character and
            // "Hot" is lowercased: the stored name is "Heaters (hot Water), Electric" and the
            // initials are "H(".
            results.add(new BusinessCategory("Heaters (Hot Water), Electric"));
            results.add(new BusinessCategory("Heaters (Hot Water), Gas - Lpg"));
            results.add(new BusinessCategory("Heaters (Hot Water), Solar"));
            results.add(new BusinessCategory("Heaters (Outdoor)"));
            results.add(new BusinessCategory("Heating Appliances"));
            results.add(new BusinessCategory("Herbal Medicine"));
            results.add(new BusinessCategory("Holidays & Travel"));

            // All entries in this block produce the initials "MP", so initials cannot tell them
            // apart; only the full name can. The bare "Medical Practitioners" sorts first because
            // it is a prefix of all the others.
            results.add(new BusinessCategory("Medical Practitioners"));
            results.add(new BusinessCategory("Medical Practitioners - Allergiologists"));
            results.add(new BusinessCategory("Medical Practitioners - Anaesthesiologists"));
            results.add(new BusinessCategory("Medical Practitioners - Cardiologists"));
            results.add(new BusinessCategory("Medical Practitioners - Cytologists"));
            results.add(new BusinessCategory("Medical Practitioners - Dermatologists Venereal Diseases Spec."));
            results.add(new BusinessCategory("Medical Practitioners - Ear, Nose & Throat Specialists"));
            results.add(new BusinessCategory("Medical Practitioners - Endocrinologists"));
            results.add(new BusinessCategory("Medical Practitioners - Gastroenterologists"));
            results.add(new BusinessCategory("Medical Practitioners - General"));
            results.add(new BusinessCategory("Medical Practitioners - Gynaecologists & Obstetricians"));
            results.add(new BusinessCategory("Medical Practitioners - Haematologists"));
            results.add(new BusinessCategory("Medical Practitioners - Hygienists, Communal Medicine"));
            results.add(new BusinessCategory("Medical Practitioners - Internal Medicine"));
            results.add(new BusinessCategory("Medical Practitioners - Microbiologists"));
            results.add(new BusinessCategory("Medical Practitioners - Nephrologists"));
            results.add(new BusinessCategory("Medical Practitioners - Neurologists"));
            results.add(new BusinessCategory("Medical Practitioners - Neuropsychiatrists"));
            results.add(new BusinessCategory("Medical Practitioners - Neurosurgeons"));
            results.add(new BusinessCategory("Medical Practitioners - Oncologists"));
            results.add(new BusinessCategory("Medical Practitioners - Ophthalmologists"));
            results.add(new BusinessCategory("Medical Practitioners - Oral & Maxillofacial Surgeons"));
            results.add(new BusinessCategory("Medical Practitioners - Orthopaedists"));
            results.add(new BusinessCategory("Medical Practitioners - Paediatric Psychiatrists"));
            results.add(new BusinessCategory("Medical Practitioners - Paediatric Surgeons"));
            results.add(new BusinessCategory("Medical Practitioners - Paediatricians"));
            results.add(new BusinessCategory("Medical Practitioners - Paedocardiologists"));
            results.add(new BusinessCategory("Medical Practitioners - Pathologists Histologists"));
            results.add(new BusinessCategory("Medical Practitioners - Physiatrists & Rehabilitationists"));
            results.add(new BusinessCategory("Medical Practitioners - Plastic Surgeons"));
            results.add(new BusinessCategory("Medical Practitioners - Pneumologists & TB Specialists"));
            results.add(new BusinessCategory("Medical Practitioners - Psychiatrists"));
            results.add(new BusinessCategory("Medical Practitioners - Radiologists"));
            results.add(new BusinessCategory("Medical Practitioners - Rheumatologists"));
            results.add(new BusinessCategory("Medical Practitioners - Surgeons (General)"));
            results.add(new BusinessCategory("Medical Practitioners - Thoracic Surgeons"));
            results.add(new BusinessCategory("Medical Practitioners - Urologists"));
            results.add(new BusinessCategory("Medical Practitioners - Vascular Surgeons"));
            // Listed last here, but after sorting it lands before "Paediatric Psychiatrists"
            // because 'N' precedes 'P'.
            results.add(new BusinessCategory("Medical Practitioners - Paediatric Neurologists"));

            // "Pharmacies" in this group duplicates an earlier entry, so the final list holds it
            // twice.
            results.add(new BusinessCategory("Petrol Filling Stations"));
            results.add(new BusinessCategory("Private Doctors"));
            results.add(new BusinessCategory("Pharmaceutical Products - Manufacturers"));
            results.add(new BusinessCategory("Pharmaceutical Supplies - Agents, Importers & Distributors"));
            results.add(new BusinessCategory("Pharmacies"));
            results.add(new BusinessCategory("Photo Laboratories"));
            results.add(new BusinessCategory("Photo Reading Schools"));
            results.add(new BusinessCategory("Photocopyiers"));
            results.add(new BusinessCategory("Photocopying Services"));
            results.add(new BusinessCategory("Photographic Equipment & Supplies - Agents & Importers"));
            results.add(new BusinessCategory("Photography & Photographers"));
            results.add(new BusinessCategory("Photovoltaic Systems - Agents & Importers"));
            results.add(new BusinessCategory("Physiotherapists"));
            results.add(new BusinessCategory("Physiotherapy Equipment - Agents & Importers"));
            results.add(new BusinessCategory("Piano Bars"));
            results.add(new BusinessCategory("Planning & Project Consultants"));
            results.add(new BusinessCategory("Plastic Foam Manufacturers"));
            results.add(new BusinessCategory("Plastic Goods - Agents & Importers"));
            results.add(new BusinessCategory("Plastic Goods - Manufacturers"));
            results.add(new BusinessCategory("Plastics Machinery"));
            results.add(new BusinessCategory("Plastics, Raw Materials"));
            results.add(new BusinessCategory("Plotters"));
            results.add(new BusinessCategory("Plumbing Installations"));
            results.add(new BusinessCategory("Plumbing Supplies"));

            // Each comma stays on "Refrigerators," during tokenizing, so these entries give "RS",
            // "RC" and "RD"-style initials from their first two real words.
            results.add(new BusinessCategory("Refrigerators - Service & Repairs"));
            results.add(new BusinessCategory("Refrigerators, Commercial - Agents & Importers"));
            results.add(new BusinessCategory("Refrigerators, Commercial - Manufacturers"));
            results.add(new BusinessCategory("Refrigerators, Domestic - Agents & Importers"));
            results.add(new BusinessCategory("Refrigerators, Domestic - Shops"));
            results.add(new BusinessCategory("Removals"));
            results.add(new BusinessCategory("Renovations, Building Maintenance & Repairs"));
            results.add(new BusinessCategory("Research Foundations & Organisations"));
            results.add(new BusinessCategory("Restaurants - Cafes"));

            // Inserting at index 0 only changes the position before the sort below; after sorting
            // these entries end up in alphabetical order like every other entry.
            results.add(0, new BusinessCategory("Hospitals, Clinics & Health Facilities - Government"));
            results.add(0, new BusinessCategory("Hospitals, Clinics & Health Facilities - Private"));
            results.add(0, new BusinessCategory("Kombis"));
            results.add(0, new BusinessCategory("Law Enforcement"));
            results.add(0, new BusinessCategory("Members of Parliament"));
            // Stored as "Village Development Commitees - Vdc", since the acronym is lowercased
            // after its first letter; the initials are "VD".
            results.add(0, new BusinessCategory("Village Development Commitees - VDC"));
            results.add(0, new BusinessCategory("Women Businesses"));
            results.add(0, new BusinessCategory("Youth Businesses"));

            // String.compareTo orders by UTF-16 code unit, so uppercase letters come before
            // lowercase ones and spaces and punctuation come before letters. The sort is stable,
            // so duplicate names keep the order in which they were added. No listeners exist yet,
            // so sorting here notifies nobody.
            Collections.sort(results, (category1, category2)
                    -> category1.getName().getValueSafe().compareTo(category2.getName().getValueSafe())
            );

        } catch (Exception ex) {
        }
        // Returns a fresh list that the caller owns; changing it does not affect later calls.
        return results;
    }

    /**
     * Works like the business builder but creates the list before the try block, so the result is
     * never null; if a constructor throws, the entries added so far are returned unsorted.
     */
    public static ObservableList<BusinessCategory> buildOrganisationCategories() {
        ObservableList<BusinessCategory> results = FXCollections.observableArrayList();
        try {
            // Stored as "Attorneys, Notaries And Conveyancers" with initials "AN", because the
            // comma stays attached to "Attorneys,". This is distinct from the business entry that
            // uses "&".
            results.add(0, new BusinessCategory("Attorneys, Notaries and Conveyancers"));
            results.add(0, new BusinessCategory("Banking Institutions"));
            results.add(0, new BusinessCategory("Cabs"));
            results.add(0, new BusinessCategory("Charity Organizations"));
            results.add(0, new BusinessCategory("Children, Youth & Women Organizations"));
            results.add(0, new BusinessCategory("Church"));
            results.add(0, new BusinessCategory("Counselling & Support"));
            results.add(0, new BusinessCategory("Dikgosi"));
            results.add(0, new BusinessCategory("Disability Entrepreneurs"));
            results.add(0, new BusinessCategory("Embassy, Consulates, Diplomatic"));
            results.add(0, new BusinessCategory("Emergency Contacts"));
            // "Government" and several other names also appear in the business catalogue, but the
            // two lists share no objects, since each builder creates its own instances.
            results.add(0, new BusinessCategory("Government"));
            results.add(0, new BusinessCategory("Hospitals, Clinics & Health Facilities - Government"));
            results.add(0, new BusinessCategory("Hospitals, Clinics & Health Facilities - Private"));
            results.add(0, new BusinessCategory("Kombis"));
            results.add(0, new BusinessCategory("Law Enforcement"));
            results.add(0, new BusinessCategory("Medical Professionals"));
            results.add(0, new BusinessCategory("Members of Parliament"));
            results.add(0, new BusinessCategory("Village Development Commitees - VDC"));
            results.add(0, new BusinessCategory("Women Businesses"));
            results.add(0, new BusinessCategory("Youth Businesses"));

            // Reordering by name makes the add(0, ...) order above irrelevant; the result is
            // alphabetical by code unit.
            Collections.sort(results, (category1, category2)
                    -> category1.getName().getValueSafe().compareTo(category2.getName().getValueSafe())
            );

        } catch (Exception ex) {
        }
        // Returns the list even if an exception was swallowed above, so callers can iterate
        // without a null check.
        return results;
    }

    /**
     * Builds a new array on every call, so a caller that modifies the returned array does not
     * affect later calls. The instance's own fields are not used.
     */
    protected String[] getSearchKeywords() {
        // These strings are kept exactly as written: they are not title-cased, sorted or
        // deduplicated, so "Music" and "Legal services" each appear twice.
        String[] results = new String[]{"General office services", "Printing", "Cleaning equipment & Services",
            "Secretarial services", "Advertising", "Retail services", "Consultants", "Security services",
            "Brokers", "Marketing", "Human resources", "Training", "Dry Cleaning", "Health and safety",
            "Market research", "Overseas business", "Fire safety consultants", "Sales outsourcing", "Business centres",
            "Public relations", "Auctioneers", "Internet service providers", "Attorney", "Networking", "Web Design",
            "Computer services", "Communications", "Web development", "Software applications", "Computer consumables",
            "Computer software solution", "Computer repair", "Information technology", "Web services", "Computers hardware",
            "Web hosting", "Computer training", "Arts and Crafts", "Fashion", "Sports", "Photography", "Music",
            "Film,Television and Video", "Pubs and Clubs", "Parties", "Casinos", "Hobbies", "Lifestyle management",
            "Performing Arts", "Pets and Animals", "Weddings", "Event services", "Conferences", "Event equipment",
            "Audit and accounting", "Insurance companies", "Financial activity", "Tax consultants",
            "Business management consulting", "Investment Firms", "Legal services", "Leasing", "Pawnshops", "Banks",
            "Banking equipment", "Food retailers", "Take aways", "Restaurants", "Wine", "Supermarket", "Catering",
            "Catering equipment", "Food manufacturing", "Cookery", "Cafes", "Doctors and Clinics", "Hairdressers",
            "Pharmacies", "Nursing and Care", "Dentists", "Health care", "Beauty professionals", "Beauty products",
            "Medical equipment", "Opticians", "Fitness", "Mental health care", "Surgery", "Mobility aids",
            "Massage therapists", "Solicitors", "Wills and Trusts", "Lawyers", "Legal services", "Industrial services",
            "Civil engineering", "Farming", "Engineers", "Energy suppliers", "Steel Products", "Engineering", "Automotive",
            "Electrical Service", "Industrial equipment", "Industrial supplies", "Mining Companies", "Industrial premises",
            "Water treatment", "Industrial automation", "Furniture manufacturers", "Pumps Manufacturers", "Factories",
            "Home and Garden", "Jewellery", "Clothing and Accessories", "Textile", "Hardware Stores", "Mobile phone shops",
            "Shopping Malls", "Electrical goods", "Optical shop", "Kids", "Books", "Music", "Electronic equipment",
            "Furniture", "Shops", "Camping and Outdoors", "Fishing equipment", "Hotels", "Travel agents", "Tour operators",
            "Apartments", "Guest houses", "Tourist information", "Attractions", "Bed and Breakfast",
            "Specialist accommodation", "Self catering accommodation", "Hotel & motel equipment", "Construction",
            "Building materials", "Construction services", "Chemicals", "Aluminium", "Architectural services", "Decorators",
            "Pest Control", "Construction equipment", "Gardeners", "Locksmiths", "Vehicle services", "Logistics",
            "Shipping & Port agent", "Air transport", "Car parts and Accessories", "Car rental", "Transport", "Vehicle Dealers",
            "Air travel", "Petrol station", "Transport agents", "Haulage", "Motorbikes", "Vehicle manufacturers", "Airports",
            "Bicycles", "Driving schools", "Taxis", "Schools", "Environmental services", "Religion", "Education",
            "Associations", "Colleges", "Funeral directors", "Children's services", "Universities", "Public transport",
            "Voluntary organisations", "Ministries", "Social work services", "Information services", "Local authorities",
            "Charity services", "Unions", "Estate agents", "Interior design", "Security", "Cleaning", "Renovation",
            "Home Remodeling", "Property development", "Commercial property", "Property consultants", "Removals and Relocation",
            "Fire safety equipment", "Leasing agents", "Auctions"};
        // The caller receives the array itself, not a copy of a shared one.
        return results;
    }

    /**
     * Returns the first entry of a newly built, sorted business catalogue whose name exactly
     * equals key, or null. The returned object is a new instance, not one taken from any list a
     * caller already holds. Organisation-only names such as "Church" return null.
     */
    public static BusinessCategory findByKey(String key) {
        try {
            if (key == null) {
                return null;
            }
            // A blank key such as "   " returns null straight away instead of building the
            // catalogue.
            if (key.trim().isEmpty()) {
                return null;
            }
            // Every call rebuilds and sorts the whole business catalogue, so calling this
            // repeatedly inside a loop constructs the full list each time.
            ObservableList<BusinessCategory> list = BusinessCategory.buildBusinessCategories();
            for (BusinessCategory item : list) {
                // The comparison is case-sensitive and untrimmed and uses the title-cased name,
                // not the key property, which starts empty. So "Sanitary ware" and " Banks" return
                // null, while "Sanitary Ware" and "Banks" match.
                if (item.getName().getValueSafe().equals(key)) {
                    return item;
                }
            }
        } catch (Exception ex) {

        }
        // Also reached when the loop finds no match or an exception is swallowed.
        return null;
    }

    /**
     * Ties a new listing item to this category: title to name, subtitle to key, and the payload
     * back to this object so a selected listing can be mapped back to its category.
     */
    public ListingItem toViewModel() {
        ListingItem results = new ListingItem();
        try {
            // A bidirectional binding copies the name into the title first and then keeps the two
            // in step both ways, so editing the title renames this category.
            results.getTitleProperty().bindBidirectional(name);
            // The subtitle starts empty, because the key starts as "", and follows any later
            // change to the key.
            results.getSubtitleProperty().bindBidirectional(key);
            // The payload is this object, not a copy, so selection state read through the listing
            // is this category's own.
            results.setPayload(this);
        } catch (Exception ex) {
            // Prints the stack trace to standard error, and the item is still returned, possibly
            // with only some of its bindings set.
            ex.printStackTrace();
        }
        return results;
    }

    /**
     * Output order matches input order, one new listing per category. Calling it twice on the same
     * categories creates two sets of listings, both bound to the same name and key properties.
     */
    public static ObservableList<ListingItem> toViewModels(ObservableList<BusinessCategory> categories) {
        ObservableList<ListingItem> results = FXCollections.observableArrayList();
        try {
            // Null and empty input both give an empty list, so the result is never null.
            if (categories == null || categories.isEmpty()) {
                return results;
            }
            // If creating one listing throws, the loop stops and the listings built so far are
            // returned.
            for (BusinessCategory item : categories) {
                results.add(item.toViewModel());
            }
        } catch (Exception ex) {

        }
        return results;
    }

    /**
     * Splits only on single spaces and then, for each word, uppercases the first character and
     * lowercases the rest. Null input throws from split. An empty string, a leading space or a
     * doubled space produces an empty word whose substring(0, 1) throws. Trailing spaces are
     * dropped, because split discards trailing empty strings.
     */
    protected final String toTitleCase(String input) {
        // For example, "Members of Parliament" splits into three words and is rejoined as "Members
        // Of Parliament", and "TB" inside a name becomes "Tb".
        return Arrays.stream(input.split(" "))
                .map(word -> word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase())
                .collect(Collectors.joining(" "));
    }

    /**
     * Builds a throwaway category and returns its listing marked with the Demo kind. Any failure,
     * such as a null, empty or space-led name throwing in the constructor, is turned into a null
     * return.
     */
    public static ListingItem createDemo(String name) {
        try {
            BusinessCategory category = new BusinessCategory(name);
            ListingItem results = category.toViewModel();
            // Only the listing's kind is changed; the category behind it keeps its default empty
            // key and unselected state.
            results.setKind(ListingItem.ListingKind.Demo);
            return results;
        } catch (Exception ex) {
            // Callers must handle null, because the exception is discarded and nothing is logged.
            return null;
        }
    }

}
