/*
 * Models a delivery address that travels between Android components as a Parcelable, with its zone
 * picked as up to three named levels nested inside it. Address writes its own fields and then its
 * ZonesBean, which writes three AreaBean objects, so one parcel holds the whole tree and each
 * level reads back in the order it wrote. getZonesStr joins the zone names for display.
 */
package com.brarivik.hospitalonline.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One delivery address. zones holds the names of the picked province, city and area; zone_id is
 * the area's id, the one the server stores.
 */
public class Address implements Parcelable {
    private int id;
    private String consignee;
    private String phone;
    private String street;
    private int zone_id;
    private int is_default;
    private ZonesBean zones;

    public Address() {
    }

    /**
     * Reads must follow writeToParcel's order exactly (id, consignee, phone, street, zone_id,
     * is_default, zones); reordering either side shifts every later value.
     */
    protected Address(Parcel in) {
        id = in.readInt();
        consignee = in.readString();
        phone = in.readString();
        street = in.readString();
        zone_id = in.readInt();
        is_default = in.readInt();
        // The class loader lets the parcel build a ZonesBean; a null written for zones reads back
        // as null.
        zones = in.readParcelable(ZonesBean.class.getClassLoader());
    }

    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };

    /**
     * id has a getter but no setter; apart from the parcel constructor, nothing in this class
     * assigns it, so a new Address() reports 0.
     */
    public int getId() {
        return id;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getZone_id() {
        return zone_id;
    }

    public void setZone_id(int zone_id) {
        this.zone_id = zone_id;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }

    public void setZones(ZonesBean zones) {
        this.zones = zones;
    }

    /**
     * Province, city and area names run together, e.g. "浙江省杭州市西湖区"; null when no zone is set.
     */
    public String getZonesStr() {
        if (zones == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // Levels that are null or have a null name are skipped: province "A", no city and area "C"
        // give "AC", and a zones with no names gives "" rather than null. The loop reads
        // ZonesBean's private fields directly, which Java allows inside the enclosing class.
        for (ZonesBean.AreaBean bean : new ZonesBean.AreaBean[]{zones.province, zones.city, zones.area}) {
            if (bean != null && bean.getName() != null) {
                sb.append(bean.getName());
            }
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(consignee);
        dest.writeString(phone);
        dest.writeString(street);
        dest.writeInt(zone_id);
        dest.writeInt(is_default);
        // A null zones is written as a marker that readParcelable turns back into null.
        dest.writeParcelable(zones, flags);
    }

    public static class ZonesBean implements Parcelable {
        private AreaBean province;
        private AreaBean city;
        private AreaBean area;

        public ZonesBean() {
        }

        /**
         * Read in the same province, city, area order that writeToParcel below uses.
         */
        protected ZonesBean(Parcel in) {
            province = in.readParcelable(AreaBean.class.getClassLoader());
            city = in.readParcelable(AreaBean.class.getClassLoader());
            area = in.readParcelable(AreaBean.class.getClassLoader());
        }

        public static final Creator<ZonesBean> CREATOR = new Creator<ZonesBean>() {
            @Override
            public ZonesBean createFromParcel(Parcel in) {
                return new ZonesBean(in);
            }

            @Override
            public ZonesBean[] newArray(int size) {
                return new ZonesBean[size];
            }
        };

        public void setProvince(AreaBean province) {
            this.province = province;
        }

        public void setCity(AreaBean city) {
            this.city = city;
        }

        public void setArea(AreaBean area) {
            this.area = area;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(province, flags);
            dest.writeParcelable(city, flags);
            dest.writeParcelable(area, flags);
        }

        /**
         * One entry of the zone list (zone-2.json) or of an address's zones: id and name.
         */
        public static class AreaBean implements Parcelable {
            private int id;
            private String name;

            /**
             * AreaBean declares no other constructor and no setters, so its id and name are fixed
             * once read.
             */
            protected AreaBean(Parcel in) {
                id = in.readInt();
                name = in.readString();
            }

            public static final Creator<AreaBean> CREATOR = new Creator<AreaBean>() {
                @Override
                public AreaBean createFromParcel(Parcel in) {
                    return new AreaBean(in);
                }

                @Override
                public AreaBean[] newArray(int size) {
                    return new AreaBean[size];
                }
            };

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Same order as the parcel constructor: id, then name.
                dest.writeInt(id);
                dest.writeString(name);
            }
        }
    }
}
