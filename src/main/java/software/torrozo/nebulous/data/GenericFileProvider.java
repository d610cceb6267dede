package software.torrozo.nebulous.data;

import androidx.core.content.FileProvider;

/**
 * Declares no members. All behaviour comes from FileProvider.
 */
public class GenericFileProvider extends FileProvider {

}
