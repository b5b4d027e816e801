package ir.garlenix.android.model;

/** A farmer as the server knows him. */
public class User {
    public String firstname;
    public String lastname;
    public String father_name;
    public String national_id;
    public String phone_number;
}
