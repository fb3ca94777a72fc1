package calleren.pingidentity.com;

import ch.qos.logback.classic.Level;

public final class BuildConfig {
    @Deprecated
    public static final String APPLICATION_ID = "calleren.pingidentity.com";
    public static final String BUILD_TYPE = "debug";
    public static final int CHANGE_DEVICE_CONNECTION_READ_TIMEOUT = 60000;
    public static final boolean DEBUG;
    public static final String ENVIRONMENT = "PRODUCTION";
    public static final String FLAVOR = "envProd";
    public static final int HTTP_REQUEST_READ_TIMEOUT = 20000;
    public static final int HTTP_REQUEST_TIMEOUT = 10000;
    public static final boolean IS_DEEP_INSPECTION_ENABLED = true;
    public static final boolean IS_HEARTBEAT_ENABLED = false;
    public static final boolean IS_PK_PINNING_ENABLED = true;
    public static final boolean IS_SSL_ENABLED = true;
    public static final String LIBRARY_PACKAGE_NAME = "calleren.pingidentity.com";
    public static final Level LOG_LEVEL = Level.d;
    public static final int NOTIFICATION_EXPIRATION_TIME = 40000;
    public static final int ONBOARDING_HANDSHAKE_TIMEOUT = 20000;
    public static final int PING_CONNECTION_READ_TIMEOUT = 1000;
    public static final int PING_CONNECTION_TIMEOUT = 6000;
    public static final int PING_MAX_RETRIES = 1;
    public static final String PUBLIC_KEY_BACKUP = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA1jd0Cawm3j95AgLEgWGJoYE4SM2xXxdWF8fcO7rc26yHtmPTFkSOFf9s9Tgx2Y3jAyJVyTIe13Ts7GCpI0FdJwO1GdQr2ZN1m0APfI6p2qFg8gk18ORcT2kUR5VBsMRm6A067buE0Nijrb+8QL9WYr+JsFnNc/mzrABO9E9CIHn0AL5eu9iI0hUqJP2zpVnQwq0mTtQcMWTPrmhudIWJaGh1PMZq/dhn0gxxf6vNK1KVFLVoyWp0Nr/dXTiviq6rUwpAmXXdch47hB7jE7L6OF7wnAWK1MPhU30tSlPrywCRgvhXTQvPMacWcjt8xrBKSL0kBRpd4mdnJhnGFSbplQIDAQAB";
    public static final String PUBLIC_KEY_BACKUP_DC_AU = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxL5RHjsLbHA8fvDrJWebRxotfPLUr46wuaDvm6ldL75jusu8dqmvuyl5dJDVy0MH3OwxOcC58D5aSOOoSuzUDc8u7tzrtPoCtaLiU3fy6SkWJe+J3TZp9CDBW48RKLol+juFUUukgsogUjsdJSKBsKuaNPXN50P2AOWD8yv37XwSStS0jJ7Qz+rAa+RMDqA/u3tJMfpQ00WQIJBFutVZ5jF3vtQL2qYewQUyKnx1S8z4XmePLNRy9hc3/QEpY1d+0gcsI7uNDh+5jbFIcDuigKsNiwa/U7NweONbKpe7WG8LCdC75gJ792gtsCL+NxxfnczxCYdZUk/LCkpOJj7NJwIDAQAB";
    public static final String PUBLIC_KEY_BACKUP_DC_EU = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAx4p/Ho2L8KN9j/p16gx9SsBMioE8eJolusd7TP36EaONW2F5UmCyUNdsOXEgAs7gy7SnST6utOTqn5pQdFFiK6J6DjGltYolinWtp+nvFN/X5JMbgoKeu/FNYLy1iyd0e1si+piBDXoHUWuJtORR6Cx1AqdCslPNZMS5jbeY0MdLnWycwoPqaCSDJ1uguDiEhZf1KsADBAZg25a50HCRWOpewqi16Rom7hWowWDhA1NtanaNNjREDfDN35CiOvllVn3+ZJLJxShPYQENKgf5/MQB9J81X9OomSY+kBYpd4F/4DJFPQIW6ltZ/Vfho0e4SVBOhQZ5U8vGHJnaQgP7rQIDAQAB";
    public static final String PUBLIC_KEY_MAIN = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4OdmgIvPhu2bPCsDRrsy1dAydR0I9Cnhjwy1JDVjljecdIYATQOCvMcHarzsG7Wns5TZxXgSI5aj9YsdFM3f1wZVAxikczR3gKp0mTt82XB0sIr8IWYIKA1C9Gb9XBcrX1LeCOM/zoTn0lrsw/NiFqk6fKmaMTDl2dOZf5uUrAL8ieOb5NomJk+rIWDCNVLW2QsBU7gS9ORU6LYcsC6axq+1cj3wItDBIUOLzZU1hTfsJ9VVaY9AzrD2jYXx7gwcCGFYjPuxDdefik8KdDk7hwANlFD+DhPS031qp9duwAiPMO1ibBlcC3p2USaHtoa7idmZ/XL6l+MrgHrEqDyr5QIDAQAB";
    public static final String PUBLIC_KEY_MAIN_DC_AU = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArCm/qRtWJcj/Ri4xEiAqlbdSmI9z7nTUHdEWM/XBglrPqYroImPLn593Jt4dQnCZEK3fJ3W0td/WK86Tfaos+DdQNOIAbMySZK4b39/LFFt4uOYNgJnp18WNyjEIqh4EzVxnf2NIN5a3k9WqADz7pSG0uru4/5u3gob6dlJ8nAsjSnySoH3h5x7du1vMmo7L/pWcJXCd3wkc17UwnD9UzZVVbc0ydulDYTpizGcgGncKzj8IO5WPNinMwpC87C9r6fbUyvhLkLuM0yeWOj8erfqw5LLwwAUmbT3QRrQr+GNdwEEObNcmIjhufgvSIvviWqUdnZi7tmG7hoC8NhdW6QIDAQAB";
    public static final String PUBLIC_KEY_MAIN_DC_EU = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA919pyUJKtPelnT1whIHDBC6jfr4kGeuN1635VvbumgfHksF0dnwUxcL/UDiMV1fTuyeurbge6NF5HyJh6NHGJIj1GSMX2LI9DllKHfRLI1RoIyU5p5EoLW+0YhWvd/qfJBNe1lUf5AGRX/eJ8X85eQwvschpmBpM2BLtWkKtmaHHCHuV5qGKNzOEijYNiXw6FuizQjxVY3BrjayuS8WuGtoDguIW++KwX/50U6Ys/Af+MQG92rFYCsv/TI4xRkt9CAL7dtVLt+t2t8foEcp2MmPNmLPNNRHhlRPZDFSpitHftlq/atnt0OUI9m1+7gqrHp21HjwM/FP0bCsOzfGQkwIDAQAB";
    public static final String SERVLET_NAME_API_HEARTBEAT = "apiHeartbeat";
    public static final String SERVLET_NAME_PHONE_ACCESS = "phone_access";
    public static final String URL_ACCESS_IP_AU = "sdk.pingid.com.au";
    public static final String URL_ACCESS_IP_EU = "sdk.pingid.eu";
    public static final String URL_ACCESS_IP_US = "sdk.pingid.com";
    public static final String URL_ACCESS_NAME = "pingid";
    public static final String URL_MOBILE_DEBUG_SERVLET = "mobileDebug";
    public static final String URL_MOBILE_LOG_SERVLET = "mobileLog";
    public static final String URL_MOBILE_UPLOAD_IMAGE_SERVLET = "image_upload";
    public static final int VERSION_CODE = 4075;
    public static final String VERSION_NAME = "1.5";

    static {
        DEBUG = true;
    }
}
