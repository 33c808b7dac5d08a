/*
 * Turns Bluetooth numeric identifiers into readable labels: GATT service and characteristic
 * numbers, device appearance values, characteristic property bit flags and GATT status codes.
 * Static initializer blocks fill five tables once, when the class is first initialized, and after
 * that the public static methods only read them. The service and characteristic lookups first pull
 * a 16-bit number out of a UUID's most significant bits. The appearance lookup puts the numeric
 * code in front of its label, the property description walks the bit flags in ascending order, and
 * the status lookup returns the bare name or null. No method keeps per-instance state, so no call
 * order is required.
 */
package work.recon.btconsole;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.UUID;

/**
 * Every member is static and all callers share the tables. Each lookup reads a table, but no
 * method adds, removes or replaces entries, so the contents stay fixed after class initialization.
 */
public class GattNames {
    /**
     * Keyed by the 16-bit assigned number that getServiceName extracts from a UUID. Keys are boxed
     * Integers, so the int passed to get is autoboxed and matched by value. No stored value is
     * null, so a null from get means the number has no entry.
     */
    private static HashMap<Integer, String> serviceNames = new HashMap<>();
    static {
        // Static blocks run once, in source order, during class initialization, and the JVM
        // completes them before any thread can call a method of this class, so every lookup sees
        // the finished map. The order of these put calls has no effect on lookups, because HashMap
        // does not depend on insertion order.
        serviceNames.put(0x1800, "Generic Access");
        serviceNames.put(0x1811, "Alert Notification Service");
        serviceNames.put(0x1815, "Automation IO");
        serviceNames.put(0x180F, "Battery Service");
        serviceNames.put(0x1810, "Blood Pressure");
        serviceNames.put(0x181B, "Body Composition");
        serviceNames.put(0x181E, "Bond Management Service");
        serviceNames.put(0x181F, "Continuous Glucose Monitoring\t");
        serviceNames.put(0x1805, "Current Time Service");
        serviceNames.put(0x1818, "Cycling Power");
        serviceNames.put(0x1816, "Cycling Speed and Cadence");
        serviceNames.put(0x180A, "Device Information");
        serviceNames.put(0x181A, "Environmental Sensing");
        serviceNames.put(0x1826, "Fitness Machine");
        serviceNames.put(0x1801, "Generic Attribute");
        serviceNames.put(0x1808, "Glucose");
        serviceNames.put(0x1809, "Health Thermometer");
        serviceNames.put(0x180D, "Heart Rate");
        serviceNames.put(0x1823, "HTTP Proxy");
        serviceNames.put(0x1812, "Human Interface Device");
        serviceNames.put(0x1802, "Immediate Alert");
        serviceNames.put(0x1821, "Indoor Positioning");
        serviceNames.put(0x1820, "Internet Protocol Support Service");
        serviceNames.put(0x1803, "Link Loss");
        serviceNames.put(0x1819, "Location and Navigation");
        serviceNames.put(0x1827, "Mesh Provisioning Service");
        serviceNames.put(0x1828, "Mesh Proxy Service");
        serviceNames.put(0x1807, "Next DST Change Service");
        serviceNames.put(0x1825, "Object Transfer Service");
        serviceNames.put(0x180E, "Phone Alert Status Service");
        serviceNames.put(0x1822, "Pulse Oximeter Service");
        serviceNames.put(0x1806, "Reference Time Update Service");
        serviceNames.put(0x1814, "Running Speed and Cadence");
        serviceNames.put(0x1813, "Scan Parameters");
        serviceNames.put(0x1824, "Transport Discovery");
        serviceNames.put(0x1804, "Tx Power");
        serviceNames.put(0x181C, "User Data");
        serviceNames.put(0x181D, "Weight Scale");
    }

    /**
     * Keyed the same way as serviceNames, but read only by getCharacteristicName. The shown
     * service keys all lie in 0x1800 to 0x1828 and the characteristic keys in 0x2A00 to 0x2ADA, so
     * a number found in one map is absent from the other. Passing a service UUID to
     * getCharacteristicName therefore returns its defValue.
     */
    private static HashMap<Integer, String> characteristicNames = new HashMap<Integer, String>();
    static {
        characteristicNames.put(0x2A7E, "Aerobic Heart Rate Lower Limit");
        characteristicNames.put(0x2A84, "Aerobic Heart Rate Upper Limit");
        characteristicNames.put(0x2A7F, "Aerobic Threshold");
        characteristicNames.put(0x2A80, "Age");
        characteristicNames.put(0x2A5A, "Aggregate");
        characteristicNames.put(0x2A43, "Alert Category ID");
        characteristicNames.put(0x2A42, "Alert Category ID Bit Mask");
        characteristicNames.put(0x2A06, "Alert Level");
        characteristicNames.put(0x2A44, "Alert Notification Control Point");
        characteristicNames.put(0x2A3F, "Alert Status");
        characteristicNames.put(0x2AB3, "Altitude");
        characteristicNames.put(0x2A81, "Anaerobic Heart Rate Lower Limit");
        characteristicNames.put(0x2A82, "Anaerobic Heart Rate Upper Limit");
        characteristicNames.put(0x2A83, "Anaerobic Threshold");
        characteristicNames.put(0x2A58, "Analog");
        characteristicNames.put(0x2A59, "Analog Output");
        characteristicNames.put(0x2A73, "Apparent Wind Direction");
        characteristicNames.put(0x2A72, "Apparent Wind Speed");
        characteristicNames.put(0x2A01, "Appearance");
        characteristicNames.put(0x2AA3, "Barometric Pressure Trend");
        characteristicNames.put(0x2A19, "Battery Level");
        characteristicNames.put(0x2A1B, "Battery Level State");
        characteristicNames.put(0x2A1A, "Battery Power State");
        characteristicNames.put(0x2A49, "Blood Pressure Feature");
        characteristicNames.put(0x2A35, "Blood Pressure Measurement");
        characteristicNames.put(0x2A9B, "Body Composition Feature");
        characteristicNames.put(0x2A9C, "Body Composition Measurement");
        characteristicNames.put(0x2A38, "Body Sensor Location");
        characteristicNames.put(0x2AA4, "Bond Management Control Point");
        characteristicNames.put(0x2AA5, "Bond Management Features");
        characteristicNames.put(0x2A22, "Boot Keyboard Input Report");
        characteristicNames.put(0x2A32, "Boot Keyboard Output Report");
        characteristicNames.put(0x2A33, "Boot Mouse Input Report");
        characteristicNames.put(0x2AA6, "Central Address Resolution");
        characteristicNames.put(0x2AA8, "CGM Feature");
        characteristicNames.put(0x2AA7, "CGM Measurement");
        characteristicNames.put(0x2AAB, "CGM Session Run Time");
        characteristicNames.put(0x2AAA, "CGM Session Start Time");
        characteristicNames.put(0x2AAC, "CGM Specific Ops Control Point");
        characteristicNames.put(0x2AA9, "CGM Status");
        characteristicNames.put(0x2ACE, "Cross Trainer Data");
        characteristicNames.put(0x2A5C, "CSC Feature");
        characteristicNames.put(0x2A5B, "CSC Measurement");
        characteristicNames.put(0x2A2B, "Current Time");
        characteristicNames.put(0x2A66, "Cycling Power Control Point");
        characteristicNames.put(0x2A66, "Cycling Power Control Point");
        characteristicNames.put(0x2A65, "Cycling Power Feature");
        characteristicNames.put(0x2A65, "Cycling Power Feature");
        characteristicNames.put(0x2A63, "Cycling Power Measurement");
        characteristicNames.put(0x2A64, "Cycling Power Vector");
        characteristicNames.put(0x2A99, "Database Change Increment");
        characteristicNames.put(0x2A85, "Date of Birth");
        characteristicNames.put(0x2A86, "Date of Threshold Assessment");
        characteristicNames.put(0x2A08, "Date Time");
        characteristicNames.put(0x2A0A, "Day Date Time");
        characteristicNames.put(0x2A09, "Day of Week");
        characteristicNames.put(0x2A7D, "Descriptor Value Changed");
        characteristicNames.put(0x2A00, "Device Name");
        characteristicNames.put(0x2A7B, "Dew Point");
        characteristicNames.put(0x2A56, "Digital");
        characteristicNames.put(0x2A57, "Digital Output");
        characteristicNames.put(0x2A0D, "DST Offset");
        characteristicNames.put(0x2A6C, "Elevation");
        characteristicNames.put(0x2A87, "Email Address");
        characteristicNames.put(0x2A0B, "Exact Time 100");
        characteristicNames.put(0x2A0C, "Exact Time 256");
        characteristicNames.put(0x2A88, "Fat Burn Heart Rate Lower Limit");
        characteristicNames.put(0x2A89, "Fat Burn Heart Rate Upper Limit");
        characteristicNames.put(0x2A26, "Firmware Revision String");
        characteristicNames.put(0x2A8A, "First Name");
        characteristicNames.put(0x2AD9, "Fitness Machine Control Point");
        characteristicNames.put(0x2ACC, "Fitness Machine Feature");
        characteristicNames.put(0x2ADA, "Fitness Machine Status");
        characteristicNames.put(0x2A8B, "Five Zone Heart Rate Limits");
        characteristicNames.put(0x2AB2, "Floor Number");
        characteristicNames.put(0x2A8C, "Gender");
        characteristicNames.put(0x2A51, "Glucose Feature");
        characteristicNames.put(0x2A18, "Glucose Measurement");
        characteristicNames.put(0x2A34, "Glucose Measurement Context");
        characteristicNames.put(0x2A74, "Gust Factor");
        characteristicNames.put(0x2A27, "Hardware Revision String");
        characteristicNames.put(0x2A39, "Heart Rate Control Point");
        characteristicNames.put(0x2A8D, "Heart Rate Max");
        characteristicNames.put(0x2A37, "Heart Rate Measurement");
        characteristicNames.put(0x2A7A, "Heat Index");
        characteristicNames.put(0x2A8E, "Height");
        characteristicNames.put(0x2A4C, "HID Control Point");
        characteristicNames.put(0x2A4A, "HID Information");
        characteristicNames.put(0x2A8F, "Hip Circumference");
        characteristicNames.put(0x2ABA, "HTTP Control Point");
        characteristicNames.put(0x2AB9, "HTTP Entity Body");
        characteristicNames.put(0x2AB7, "HTTP Headers");
        characteristicNames.put(0x2AB8, "HTTP Status Code");
        characteristicNames.put(0x2ABB, "HTTPS Security");
        characteristicNames.put(0x2A6F, "Humidity");
        characteristicNames.put(0x2A2A, "IEEE 11073-20601 Regulatory Certification Data List");
        characteristicNames.put(0x2AD2, "Indoor Bike Data");
        characteristicNames.put(0x2AAD, "Indoor Positioning Configuration");
        characteristicNames.put(0x2A36, "Intermediate Cuff Pressure");
        characteristicNames.put(0x2A1E, "Intermediate Temperature");
        characteristicNames.put(0x2A77, "Irradiance");
        characteristicNames.put(0x2AA2, "Language");
        characteristicNames.put(0x2A90, "Last Name");
        characteristicNames.put(0x2AAE, "Latitude");
        characteristicNames.put(0x2A6B, "LN Control Point");
        characteristicNames.put(0x2A6A, "LN Feature");
        characteristicNames.put(0x2AB1, "Local East Coordinate");
        characteristicNames.put(0x2AB0, "Local North Coordinate");
        characteristicNames.put(0x2A0F, "Local Time Information");
        characteristicNames.put(0x2A67, "Location and Speed Characteristic");
        characteristicNames.put(0x2AB5, "Location Name");
        characteristicNames.put(0x2AAF, "Longitude");
        characteristicNames.put(0x2A2C, "Magnetic Declination");
        characteristicNames.put(0x2AA0, "Magnetic Flux Density - 2D");
        characteristicNames.put(0x2AA1, "Magnetic Flux Density - 3D");
        characteristicNames.put(0x2A29, "Manufacturer Name String");
        characteristicNames.put(0x2A91, "Maximum Recommended Heart Rate");
        characteristicNames.put(0x2A21, "Measurement Interval");
        characteristicNames.put(0x2A24, "Model Number String");
        characteristicNames.put(0x2A68, "Navigation");
        characteristicNames.put(0x2A3E, "Network Availability");
        characteristicNames.put(0x2A46, "New Alert");
        characteristicNames.put(0x2AC5, "Object Action Control Point");
        characteristicNames.put(0x2AC8, "Object Changed");
        characteristicNames.put(0x2AC1, "Object First-Created");
        characteristicNames.put(0x2AC3, "Object ID");
        characteristicNames.put(0x2AC2, "Object Last-Modified");
        characteristicNames.put(0x2AC6, "Object List Control Point");
        characteristicNames.put(0x2AC7, "Object List Filter");
        characteristicNames.put(0x2ABE, "Object Name");
        characteristicNames.put(0x2AC4, "Object Properties");
        characteristicNames.put(0x2AC0, "Object Size");
        characteristicNames.put(0x2ABF, "Object Type");
        characteristicNames.put(0x2ABD, "OTS Feature");
        characteristicNames.put(0x2A04, "Peripheral Preferred Connection Parameters");
        characteristicNames.put(0x2A02, "Peripheral Privacy Flag");
        characteristicNames.put(0x2A5F, "PLX Continuous Measurement Characteristic");
        characteristicNames.put(0x2A60, "PLX Features");
        characteristicNames.put(0x2A5E, "PLX Spot-Check Measurement");
        characteristicNames.put(0x2A50, "PnP ID");
        characteristicNames.put(0x2A75, "Pollen Concentration");
        characteristicNames.put(0x2A2F, "Position 2D");
        characteristicNames.put(0x2A30, "Position 3D");
        characteristicNames.put(0x2A69, "Position Quality");
        characteristicNames.put(0x2A6D, "Pressure");
        characteristicNames.put(0x2A4E, "Protocol Mode");
        characteristicNames.put(0x2A62, "Pulse Oximetry Control Point");
        characteristicNames.put(0x2A61, "Pulse Oximetry Pulsatile Event Characteristic");
        characteristicNames.put(0x2A78, "Rainfall");
        characteristicNames.put(0x2A03, "Reconnection Address");
        characteristicNames.put(0x2A52, "Record Access Control Point");
        characteristicNames.put(0x2A14, "Reference Time Information");
        characteristicNames.put(0x2A3A, "Removable");
        characteristicNames.put(0x2A4D, "Report");
        characteristicNames.put(0x2A4B, "Report Map");
        characteristicNames.put(0x2AC9, "Resolvable Private Address Only");
        characteristicNames.put(0x2A92, "Resting Heart Rate");
        characteristicNames.put(0x2A40, "Ringer Control point");
        characteristicNames.put(0x2A41, "Ringer Setting");
        characteristicNames.put(0x2AD1, "Rower Data");
        characteristicNames.put(0x2A54, "RSC Feature");
        characteristicNames.put(0x2A53, "RSC Measurement");
        characteristicNames.put(0x2A55, "SC Control Point");
        characteristicNames.put(0x2A4F, "Scan Interval Window");
        characteristicNames.put(0x2A31, "Scan Refresh");
        characteristicNames.put(0x2A3C, "Scientific Temperature Celsius");
        characteristicNames.put(0x2A10, "Secondary Time Zone");
        characteristicNames.put(0x2A5D, "Sensor Location");
        characteristicNames.put(0x2A25, "Serial Number String");
        characteristicNames.put(0x2A05, "Service Changed");
        characteristicNames.put(0x2A3B, "Service Required");
        characteristicNames.put(0x2A28, "Software Revision String");
        characteristicNames.put(0x2A93, "Sport Type for Aerobic and Anaerobic Thresholds");
        characteristicNames.put(0x2AD0, "Stair Climber Data");
        characteristicNames.put(0x2ACF, "Step Climber Data");
        characteristicNames.put(0x2A3D, "String");
        characteristicNames.put(0x2AD7, "Supported Heart Rate Range");
        characteristicNames.put(0x2AD5, "Supported Inclination Range");
        characteristicNames.put(0x2A47, "Supported New Alert Category");
        characteristicNames.put(0x2AD8, "Supported Power Range");
        characteristicNames.put(0x2AD6, "Supported Resistance Level Range");
        characteristicNames.put(0x2AD4, "Supported Speed Range");
        characteristicNames.put(0x2A48, "Supported Unread Alert Category");
        characteristicNames.put(0x2A23, "System ID");
        characteristicNames.put(0x2ABC, "TDS Control Point");
        characteristicNames.put(0x2A6E, "Temperature");
        characteristicNames.put(0x2A1F, "Temperature Celsius");
        characteristicNames.put(0x2A20, "Temperature Fahrenheit");
        characteristicNames.put(0x2A1C, "Temperature Measurement");
        characteristicNames.put(0x2A1D, "Temperature Type");
        characteristicNames.put(0x2A94, "Three Zone Heart Rate Limits");
        characteristicNames.put(0x2A12, "Time Accuracy");
        characteristicNames.put(0x2A15, "Time Broadcast");
        characteristicNames.put(0x2A13, "Time Source");
        characteristicNames.put(0x2A16, "Time Update Control Point");
        characteristicNames.put(0x2A17, "Time Update State");
        characteristicNames.put(0x2A11, "Time with DST");
        characteristicNames.put(0x2A0E, "Time Zone");
        characteristicNames.put(0x2AD3, "Training Status");
        characteristicNames.put(0x2ACD, "Treadmill Data");
        characteristicNames.put(0x2A71, "True Wind Direction");
        characteristicNames.put(0x2A70, "True Wind Speed");
        characteristicNames.put(0x2A95, "Two Zone Heart Rate Limit");
        characteristicNames.put(0x2A07, "Tx Power Level");
        characteristicNames.put(0x2AB4, "Uncertainty");
        characteristicNames.put(0x2A45, "Unread Alert Status");
        characteristicNames.put(0x2AB6, "URI");
        characteristicNames.put(0x2A9F, "User Control Point");
        characteristicNames.put(0x2A9A, "User Index");
        characteristicNames.put(0x2A76, "UV Index");
        characteristicNames.put(0x2A96, "VO2 Max");
        characteristicNames.put(0x2A97, "Waist Circumference");
        characteristicNames.put(0x2A98, "Weight");
        characteristicNames.put(0x2A9D, "Weight Measurement");
        characteristicNames.put(0x2A9E, "Weight Scale Feature");
        characteristicNames.put(0x2A79, "Wind Chill");
    }

    /**
     * Keyed by the full appearance value, written in decimal. In these entries each generic
     * category sits on a multiple of 64 (64, 128, up to 5184) and its subtypes follow it. For
     * example, 832 is the generic heart rate sensor and 833 = 832 + 1 is the belt. Lookup matches
     * the exact value only: an unlisted 834 does not fall back to category 832, so
     * getAppearanceName uses the caller's defValue.
     */
    private static HashMap<Integer, String> appearanceNames = new HashMap<>();
    static {
        // Zero has its own label, so getAppearanceName(0, d) returns "(0) Unknown / None" and
        // never uses d.
        appearanceNames.put(0, "Unknown / None");
        appearanceNames.put(64, "Generic Phone / Generic category");
        appearanceNames.put(128, "Generic Computer / Generic category");
        appearanceNames.put(192, "Generic Watch / Generic category");
        appearanceNames.put(193, "Watch: Sports Watch / Watch subtype");
        appearanceNames.put(256, "Generic Clock / Generic category");
        appearanceNames.put(320, "Generic Display / Generic category");
        appearanceNames.put(384, "Generic Remote Control / Generic category");
        appearanceNames.put(448, "Generic Eye-glasses / Generic category");
        appearanceNames.put(512, "Generic Tag / Generic category");
        appearanceNames.put(576, "Generic Keyring / Generic category");
        appearanceNames.put(640, "Generic Media Player / Generic category");
        appearanceNames.put(704, "Generic Barcode Scanner / Generic category");
        appearanceNames.put(768, "Generic Thermometer / Generic category");
        appearanceNames.put(769, "Thermometer: Ear / Thermometer subtype");
        appearanceNames.put(832, "Generic Heart rate Sensor / Generic category");
        appearanceNames.put(833, "Heart Rate Sensor: Heart Rate Belt / Heart Rate Sensor subtype");
        appearanceNames.put(896, "Generic Blood Pressure / Generic category");
        appearanceNames.put(897, "Blood Pressure: Arm / Blood Pressure subtype");
        appearanceNames.put(898, "Blood Pressure: Wrist / Blood Pressure subtype");
        appearanceNames.put(960, "Human Interface Device (HID) / HID Generic");
        appearanceNames.put(961, "Keyboard / HID subtype");
        appearanceNames.put(962, "Mouse / HID subtype");
        appearanceNames.put(963, "Joystick / HID subtype");
        appearanceNames.put(964, "Gamepad / HID subtype");
        appearanceNames.put(965, "Digitizer Tablet / HID subtype");
        appearanceNames.put(966, "Card Reader / HID subtype");
        appearanceNames.put(967, "Digital Pen / HID subtype");
        appearanceNames.put(968, "Barcode Scanner / HID subtype");
        appearanceNames.put(1024, "Generic Glucose Meter / Generic category");
        appearanceNames.put(1088, "Generic: Running Walking Sensor / Generic category");
        appearanceNames.put(1089, "Running Walking Sensor: In-Shoe / Running Walking Sensor subtype");
        appearanceNames.put(1090, "Running Walking Sensor: On-Shoe / Running Walking Sensor subtype");
        appearanceNames.put(1091, "Running Walking Sensor: On-Hip / Running Walking Sensor subtype");
        appearanceNames.put(1152, "Generic: Cycling / Generic category");
        appearanceNames.put(1153, "Cycling: Cycling Computer / Cycling subtype");
        appearanceNames.put(1154, "Cycling: Speed Sensor / Cycling subtype");
        appearanceNames.put(1155, "Cycling: Cadence Sensor / Cycling subtype");
        appearanceNames.put(1156, "Cycling: Power Sensor / Cycling subtype");
        appearanceNames.put(1157, "Cycling: Speed and Cadence Sensor / Cycling subtype");
        appearanceNames.put(1216, "Generic Control Device / Generic category");
        appearanceNames.put(1217, "Switch / Control Device subtype");
        appearanceNames.put(1218, "Multi-switch / Control Device subtype");
        appearanceNames.put(1219, "Button / Control Device subtype");
        appearanceNames.put(1220, "Slider / Control Device subtype");
        appearanceNames.put(1221, "Rotary / Control Device subtype");
        appearanceNames.put(1222, "Touch-panel / Control Device subtype");
        appearanceNames.put(1280, "Generic Network Device / Generic category");
        appearanceNames.put(1281, "Access Point / Generic Network subtype");
        appearanceNames.put(1344, "Generic Sensor / Generic category");
        appearanceNames.put(1345, "Motion Sensor / Sensor subtype");
        appearanceNames.put(1346, "Air Quality Sensor / Sensor subtype");
        appearanceNames.put(1347, "Temperature Sensor / Sensor subtype");
        appearanceNames.put(1348, "Humidity Sensor / Sensor subtype");
        appearanceNames.put(1349, "Leak Sensor / Sensor subtype");
        appearanceNames.put(1350, "Smoke Sensor / Sensor subtype");
        appearanceNames.put(1351, "Occupancy Sensor / Sensor subtype");
        appearanceNames.put(1352, "Contact Sensor / Sensor subtype");
        appearanceNames.put(1353, "Carbon Monoxide Sensor / Sensor subtype");
        appearanceNames.put(1354, "Carbon Dioxide Sensor / Sensor subtype");
        appearanceNames.put(1355, "Ambient Light Sensor / Sensor subtype");
        appearanceNames.put(1356, "Energy Sensor / Sensor subtype");
        appearanceNames.put(1357, "Color Light Sensor / Sensor subtype");
        appearanceNames.put(1358, "Rain Sensor / Sensor subtype");
        appearanceNames.put(1359, "Fire Sensor / Sensor subtype");
        appearanceNames.put(1360, "Wind Sensor / Sensor subtype");
        appearanceNames.put(1361, "Proximity Sensor / Sensor subtype");
        appearanceNames.put(1362, "Multi-Sensor / Sensor subtype");
        appearanceNames.put(1408, "Generic Light Fixtures / Generic category");
        appearanceNames.put(1409, "Wall Light / Light Fixture subtype");
        appearanceNames.put(1410, "Ceiling Light / Light Fixture subtype");
        appearanceNames.put(1411, "Floor Light / Light Fixture subtype");
        appearanceNames.put(1412, "Cabinet Light / Light Fixture subtype");
        appearanceNames.put(1413, "Desk Light / Light Fixture subtype");
        appearanceNames.put(1414, "Troffer Light / Light Fixture subtype");
        appearanceNames.put(1415, "Pendant Light / Light Fixture subtype");
        appearanceNames.put(1416, "In-ground Light / Light Fixture subtype");
        appearanceNames.put(1417, "Flood Light / Light Fixture subtype");
        appearanceNames.put(1418, "Underwater Light / Light Fixture subtype");
        appearanceNames.put(1419, "Bollard with Light / Light Fixture subtype");
        appearanceNames.put(1420, "Pathway Light / Light Fixture subtype");
        appearanceNames.put(1421, "Garden Light / Light Fixture subtype");
        appearanceNames.put(1422, "Pole-top Light / Light Fixture subtype");
        appearanceNames.put(1423, "Spotlight / Light Fixture subtype");
        appearanceNames.put(1424, "Linear Light / Light Fixture subtype");
        appearanceNames.put(1425, "Street Light / Light Fixture subtype");
        appearanceNames.put(1426, "Shelves Light / Light Fixture subtype");
        appearanceNames.put(1427, "High-bay / Low-bay Light / Light Fixture subtype");
        appearanceNames.put(1428, "Emergency Exit Light / Light Fixture subtype");
        appearanceNames.put(1472, "Generic Fan / Generic category");
        appearanceNames.put(1473, "Ceiling Fan / Fan subtype");
        appearanceNames.put(1474, "Axial Fan / Fan subtype");
        appearanceNames.put(1475, "Exhaust Fan / Fan subtype");
        appearanceNames.put(1476, "Pedestal Fan / Fan subtype");
        appearanceNames.put(1477, "Desk Fan / Fan subtype");
        appearanceNames.put(1478, "Wall Fan / Fan subtype");
        appearanceNames.put(1536, "Generic HVAC / Generic category");
        appearanceNames.put(1537, "Thermostat / HVAC subtype");
        appearanceNames.put(1600, "Generic Air Conditioning / Generic category");
        appearanceNames.put(1664, "Generic Humidifier / Generic category");
        appearanceNames.put(1728, "Generic Heating / Generic category");
        appearanceNames.put(1729, "Radiator / Heater subtype");
        appearanceNames.put(1730, "Boiler / Heater subtype");
        appearanceNames.put(1731, "Heat Pump / Heater subtype");
        appearanceNames.put(1732, "Infrared Heater / Heater subtype");
        appearanceNames.put(1733, "Radiant Panel Heater / Heater subtype");
        appearanceNames.put(1734, "Fan Heater / Heater subtype");
        appearanceNames.put(1735, "Air Curtain / Heater subtype");
        appearanceNames.put(1792, "Generic Access Control / Generic category");
        appearanceNames.put(1793, "Access Door / Access subtype");
        appearanceNames.put(1794, "Garage Door / Access subtype");
        appearanceNames.put(1795, "Emergency Exit Door / Access subtype");
        appearanceNames.put(1796, "Access Lock / Access subtype");
        appearanceNames.put(1797, "Elevator / Access subtype");
        appearanceNames.put(1798, "Window / Access subtype");
        appearanceNames.put(1799, "Entrance Gate / Access subtype");
        appearanceNames.put(1856, "Generic Motorized Device / Generic category");
        appearanceNames.put(1857, "Motorized Gate / Motorized subtype");
        appearanceNames.put(1858, "Awning / Motorized subtype");
        appearanceNames.put(1859, "Blinds or Shades / Motorized subtype");
        appearanceNames.put(1860, "Curtains / Motorized subtype");
        appearanceNames.put(1861, "Screen / Motorized subtype");
        appearanceNames.put(1920, "Generic Power Device / Generic category");
        appearanceNames.put(1921, "Power Outlet / Power subtype");
        appearanceNames.put(1922, "Power Strip / Power subtype");
        appearanceNames.put(1923, "Plug / Power subtype");
        appearanceNames.put(1924, "Power Supply / Power subtype");
        appearanceNames.put(1925, "LED Driver / Power subtype");
        appearanceNames.put(1926, "Fluorescent Lamp Gear / Power subtype");
        appearanceNames.put(1927, "HID Lamp Gear / Power subtype");
        appearanceNames.put(1984, "Generic Light Source / Generic category");
        appearanceNames.put(1985, "Incandescent Light Bulb / Light subtype");
        appearanceNames.put(1986, "LED Bulb / Light subtype");
        appearanceNames.put(1987, "HID Lamp / Light subtype");
        appearanceNames.put(1988, "Fluorescent Lamp / Light subtype");
        appearanceNames.put(1989, "LED Array / Light subtype");
        appearanceNames.put(1990, "Multi-Color LED Array / Light subtype");
        // The listed values jump from 1990 to 3136 and from 3328 to 5184. Any value in those gaps,
        // or above 5188, has no entry and gets the caller's default label.
        appearanceNames.put(3136, "Generic: Pulse Oximeter / Pulse Oximeter Generic Gategory");
        appearanceNames.put(3137, "Fingertip / Pulse Oximeter subtype");
        appearanceNames.put(3138, "Wrist Worn / Pulse Oximeter subtype");
        appearanceNames.put(3200, "Generic: Weight Scale / Weight Scale Generic Category");
        appearanceNames.put(3264, "Generic Personal Mobility Device / Personal Mobility Device");
        appearanceNames.put(3265, "Powered Wheelchair / Personal Mobility Device");
        appearanceNames.put(3266, "Mobility Scooter / Personal Mobility Device");
        appearanceNames.put(3328, "Generic Continuous Glucose Monitor / Continuous Glucose Monitor");
        appearanceNames.put(5184, "Generic: Outdoor Sports Activity / Outdoor Sports Activity Generic Category");
        appearanceNames.put(5185, "Location Display Device / Outdoor Sports Activity subtype");
        appearanceNames.put(5186, "Location and Navigation Display Device / Outdoor Sports Activity subtype");
        appearanceNames.put(5187, "Location Pod / Outdoor Sports Activity subtype");
        appearanceNames.put(5188, "Location and Navigation Pod / Outdoor Sports Activity subtype");
    }

    /**
     * SparseArray keeps its keys sorted ascending, and describeProperties relies on that. Walking
     * indices 0 to size-1 with keyAt visits 0x01, 0x02 and so on up to 0x80, so property names
     * always come out in bit order, whatever order these puts are in.
     */
    private static SparseArray<String> propertyNames = new SparseArray<>();
    static {
        // Each key is a single bit, in the same positions as the BluetoothGattCharacteristic
        // PROPERTY_* constants. A combined properties value can therefore be tested one bit at a
        // time with a bitwise AND.
        propertyNames.put(0x0001, "Broadcast");
        propertyNames.put(0x0002, "Read");
        propertyNames.put(0x0004, "Write_No_Response");
        propertyNames.put(0x0008, "Write");
        propertyNames.put(0x0010, "Notify");
        propertyNames.put(0x0020, "Indicate");
        propertyNames.put(0x0040, "Signed_Write");
        propertyNames.put(0x0080, "Extended_Props");
    }

    /**
     * Keyed by GATT status value and read only by getErrorName. SparseArray.get returns null for a
     * key with no entry, so unlisted codes yield null instead of a fallback string.
     */
    private static SparseArray<String> errorNames = new SparseArray<>();
    static {
        // Zero has an entry, so a success status also resolves to a name. Codes 0x12 to 0x7f, 0x90
        // to 0xfc, negative values and values above 0xff have no entry.
        errorNames.put(0x00, "SUCCESS");
        errorNames.put(0x01, "INVALID_HANDLE");
        errorNames.put(0x02, "READ_NOT_PERMITTED");
        errorNames.put(0x03, "WRITE_NOT_PERMITTED");
        errorNames.put(0x04, "INVALID_PDU");
        errorNames.put(0x05, "INSUFFICIENT_AUTHENTICATION");
        errorNames.put(0x06, "REQUEST_NOT_SUPPORTED");
        errorNames.put(0x07, "INVALID_OFFSET");
        errorNames.put(0x08, "INSUF_AUTHORIZATION");
        errorNames.put(0x09, "PREPARE_Q_FULL");
        errorNames.put(0x0a, "NOT_FOUND");
        errorNames.put(0x0b, "NOT_LONG");
        errorNames.put(0x0c, "INSUF_KEY_SIZE");
        errorNames.put(0x0d, "INVALID_ATTRIBUTE_LENGTH");
        errorNames.put(0x0e, "ERR_UNLIKELY");
        errorNames.put(0x0f, "INSUFFICIENT_ENCRYPTION");
        errorNames.put(0x10, "UNSUPPORT_GRP_TYPE");
        errorNames.put(0x11, "INSUFFICIENT_RESOURCE");
        // Status values from 0x80 upward form a second numbered block, separate from the 0x00 to
        // 0x11 run above.
        errorNames.put(0x80, "NO_RESOURCES");
        errorNames.put(0x81, "INTERNAL_ERROR");
        errorNames.put(0x82, "WRONG_STATE");
        errorNames.put(0x83, "DB_FULL");
        errorNames.put(0x84, "BUSY");
        errorNames.put(0x85, "ERROR");
        errorNames.put(0x86, "CMD_STARTED");
        errorNames.put(0x87, "ILLEGAL_PARAMETER");
        errorNames.put(0x88, "PENDING");
        errorNames.put(0x89, "AUTH_FAIL");
        errorNames.put(0x8a, "MORE");
        errorNames.put(0x8b, "INVALID_CFG");
        errorNames.put(0x8c, "SERVICE_STARTED");
        errorNames.put(0x8d, "ENCRYPED_NO_MITM");
        errorNames.put(0x8e, "NOT_ENCRYPTED");
        errorNames.put(0x8f, "CONGESTED");
        // The last three entries sit at the top of the byte range, 0xfd to 0xff, with nothing
        // listed between them and 0x8f.
        errorNames.put(0xfd, "CCC_CFG_ERR");
        errorNames.put(0xfe, "PRC_IN_PROGRESS");
        errorNames.put(0xff, "OUT_OF_RANGE");
    }

    /**
     * Unlike the other lookups, this one takes no default. A code with no entry returns null,
     * which string concatenation turns into the text "null", so callers that need a label for
     * every status must check the result. For example, 0x85 gives "ERROR" and 0x12 gives null.
     */
    public static String getErrorName(int errorCode) {
        return errorNames.get(errorCode);
    }

    /**
     * The result always starts with the numeric code in parentheses, so the raw value stays
     * visible even when a name is found. If the code has no entry, the caller's defValue is used as
     * the name. For example, 833 gives "(833) Heart Rate Sensor: Heart Rate Belt / Heart Rate
     * Sensor subtype", and an unknown 9999 with defValue "x" gives "(9999) x". A null defValue is
     * joined as the text "null".
     */
    public static String getAppearanceName(int code, String defValue) {
        // A null from get can only mean a missing key, because every stored label is non-null.
        String appearanceName = appearanceNames.get(code);
        // Both branches join the code in decimal through string concatenation, so the result shows
        // 833, never the hex form 0x341.
        if( appearanceName == null )
            return "(" + code + ") " + defValue;

        // A found label gets the same "(code) " prefix as the default branch, so the leading
        // number is always present and can be parsed or sorted on.
        return "(" + code + ") " + appearanceName;
    }

    /**
     * Only bits 32 to 47 of the most significant half are examined. The rest of the UUID,
     * including the whole least significant half, is ignored. Any UUID whose third and fourth
     * bytes equal a listed service number therefore resolves to that name, whether or not the rest
     * matches the Bluetooth base UUID. A null uuid throws NullPointerException at the first call.
     */
    public static String getServiceName(UUID uuid, String defValue) {
        // getMostSignificantBits holds the first sixteen hex digits of the UUID's text form, with
        // the first digit in the highest-order position.
        long msbValue = uuid.getMostSignificantBits();
        // 16-bit assigned number of a UUID built on the Bluetooth base UUID
        int uuidValue = (int)((msbValue & 0x0000FFFF00000000L) >> 32);
        String strName = serviceNames.get(uuidValue);
        // When the number has no entry, the caller's defValue is returned unchanged, null
        // included. Unlike getAppearanceName, no numeric prefix is added in either case.
        return strName != null ? strName : defValue;
    }

    /**
     * Each set bit that has a name adds two spaces and then that name, so a non-empty result
     * always starts with two spaces. For example, 0x1A (0x10 | 0x08 | 0x02) gives "  Read  Write
     * Notify". A value of 0, or one with only bits above 0x80 set, gives the empty string, because
     * those high bits have no entry and are ignored.
     */
    public static String describeProperties(int btPropertyFlags) {
        String description = "";
        // The table never changes after class initialization, so its size is read once before the
        // loop.
        int size = propertyNames.size();
        // The loop visits all eight table entries, whichever bits the input has set, so its cost
        // does not depend on the flags.
        for( int idx=0; idx<size; idx++ ) {
            // keyAt returns keys in ascending order. This fixes the order of names in the result
            // to bit order, whatever order the caller combined the flags in.
            int flag = propertyNames.keyAt(idx);
            // Every key is a positive single bit no larger than 0x80, so the AND is either 0 or
            // the flag itself. The > 0 test is therefore true exactly when that bit is set, even
            // when btPropertyFlags is negative.
            if( (btPropertyFlags & flag) > 0 )
                description += "  " + propertyNames.get(flag);
        }
        // Returns the empty string, not null, when no named bit is set, so callers can append the
        // result directly.
        return description;
    }

    /**
     * Works like getServiceName, but looks the extracted number up among characteristic names. For
     * example, 00002A19-0000-1000-8000-00805F9B34FB yields 0x2A19, "Battery Level". A service UUID
     * such as 0000180F-0000-1000-8000-00805F9B34FB yields defValue, because no characteristic key
     * lies in the 0x18xx range.
     */
    public static String getCharacteristicName(UUID uuid, String defValue) {
        // Uses the same mask and shift as getServiceName, so both methods read the same bits of
        // any UUID they are given.
        long msbValue = uuid.getMostSignificantBits();
        // 16-bit assigned number of a UUID built on the Bluetooth base UUID
        int uuidValue = (int)((msbValue & 0x0000FFFF00000000L) >> 32);
        String strName = characteristicNames.get(uuidValue);
        // No prefix is added. A missing entry returns defValue exactly as given, null included, so
        // a caller that passes null must handle a null result.
        return strName != null ? strName : defValue;
    }
}
