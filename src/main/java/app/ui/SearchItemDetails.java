/*
 * Holds the details of one search result as mutable fields with plain getters and setters. The
 * constructor runs resetFields, so every String field starts as an empty string and every number
 * starts at zero, never null or unset.
 */
package app.ui;

public class SearchItemDetails {
    private String name, description, category, imageUrl, author, date, location, phone, email, website;
    private int pageCount, rating;
    private long timestamp;
    private String street, city, postcode, country;
    
    // Getters and Setters
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getWebsite() { return website; }
    public void setWebsite(String website) { this.website = website; }
    public int getPageCount() { return pageCount; }
    public void setPageCount(int pageCount) { this.pageCount = pageCount; }
    public int getRating() { return rating; }
    public void setRating(int rating) { this.rating = rating; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = street; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getPostcode() { return postcode; }
    public void setPostcode(String postcode) { this.postcode = postcode; }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }
    /**
     * Calls resetFields so getters return "" or 0 on a fresh instance. Code that tests these
     * fields for null will not find null unless a setter was given null.
     */
    public SearchItemDetails() { this.resetFields(); }
    
    // Reset all fields
    protected final void resetFields() {
        try {
            this.name = "";
            this.description = "";
            this.category = "";
            this.imageUrl = "";
            this.author = "";
            this.date = "";
            this.location = "";
            this.phone = "";
            this.email = "";
            this.website = "";
            // The numeric fields reset to 0, so a result that never had a page count or rating
            // can't be told apart from one whose value really is 0.
            this.pageCount = 0;
            this.rating = 0;
            this.timestamp = 0L;
            this.street = "";
            this.city = "";
            this.postcode = "";
            this.country = "";
        } catch (Exception exception) { }
    }
}
