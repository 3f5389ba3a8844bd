// Stand-in for the Baidu location SDK's Address: the structured address of a fix.
package com.baidu.location;

public class Address {
    public final String city;
    public final String district;
    public final String street;
    public final String address;

    public Address(String city, String district, String street, String address) {
        this.city = city;
        this.district = district;
        this.street = street;
        this.address = address;
    }
}
