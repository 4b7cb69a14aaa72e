package tools;

/**
 * A 12-lead recorder bound to the user: its Bluetooth name and MAC address.
 */
public class ECGEquipmentBean {
    private String name;
    private String mac;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMac() { return mac; }
    public void setMac(String mac) { this.mac = mac; }
}
