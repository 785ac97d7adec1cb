package jp.welvetra.metrocheckin.helper;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.services.s3.AmazonS3Client;

import jp.welvetra.metrocheckin.utils.ServerSettings;

/**
 * This class helps to get the content of a file uploaded to a S3 bucket based on its key.
 */

public class AWSS3Helper {

    private final String BUCKET_NAME = "metro-keystation-user-info";

    /**
     * Builds a new client on every call. Any exception, such as a missing key or no credentials,
     * returns null, so callers cannot tell the causes apart.
     */
    public String getFile(String key) {
        String result = null;

        try {
            AmazonS3Client client = new AmazonS3Client(IdentityManager.getDefaultIdentityManager().getCredentialsProvider());
            client.setEndpoint(ServerSettings.S3_URL);
            result = client.getObjectAsString(BUCKET_NAME, key);
        } catch (Exception e) {
            // failures yield null
        }

        return result;
    }
}
