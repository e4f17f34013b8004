package com.dorvomex.pleasereview.documentum.util;

import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfVersionLabels;
import com.documentum.fc.common.DfException;
import com.dorvomex.pleasereview.documentum.service.LoginContextService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Utility methods for Folder Tree component.
 */
public class TreeViewHelper {

  /** The Constant newDocQuery. */
  private static final String newDocQuery = "select FOR READ r_object_id,object_name,title,r_object_type, "
      + "r_is_virtual_doc ,r_link_cnt,a_content_type,r_lock_owner,r_version_label,"
      + "i_chronicle_id from dm_document (all) "
      + " where r_object_id in (select      max(r_object_id) from        dm_document (all) where  "
      + "   FOLDER(ID('";

  /** The Constant docQuery. */
  private static final String docQuery = "select for READ r_object_id,object_name,title,r_object_type, "
      + "r_is_virtual_doc ,r_link_cnt,a_content_type,r_lock_owner,r_version_label,i_chronicle_id "
      + "from dm_document where FOLDER(ID('";

  /** The Constant fldrQuery. */
  private static final String fldrQuery = "select for READ r_object_id,object_name,i_chronicle_id from dm_folder"
      + " where FOLDER(ID('";

  /** The Constant vdQuery. */
  private static final String vdQuery = "select for READ r_object_id,object_name,title,r_object_type, "
      + "r_is_virtual_doc ,r_link_cnt,a_content_type,r_lock_owner, i_chronicle_id,r_version_label,i_latest_flag,"
      + "i_direct_dsc from dm_document(all) where i_chronicle_id in "
      + "(select i_chronicle_id from dm_document IN DOCUMENT ID('";

  /** The Constant fldrqueryEnd. */
  private static final String fldrqueryEnd = "')) order by object_name ASC";

  /** The Constant newqueryEnd. */
  private static final String newqueryEnd = "')) group by i_chronicle_id) order by object_name ASC";

  /** The Constant vdQueryEnd. */
  private static final String vdQueryEnd = "') ) AND i_latest_flag=1";

  /** The Constant vdOrderQuery. */
  private static final String vdOrderQuery = "select * from dmr_containment  cont where parent_id='";

  /** The Constant vdOrderQueryEnd. */
  private static final String vdOrderQueryEnd = "' order by order_no";

  /** The Constant cabQuery. */
  private static final String cabQuery = "select r_object_id,object_name,i_chronicle_id from dm_cabinet where "
      + "(is_private=0 or owner_name=USER ) AND a_is_hidden=0  order by object_name ASC";

  /** The Constant LOG. */
  private static final Logger LOG = LogManager.getLogger(TreeViewHelper.class.getName());

  /** The format mappings. */
  private static Map<String, String> formatMappings = new ConcurrentHashMap<>();

  /** The Constant VIRTUALDOCUMENTORDER. */
  public static final String VIRTUALDOCUMENTORDER = "virtual document order";

  /**
   * Gets the children.
   * @param loginContext the login context
   * @param fldrId the fldr id
   * @param type the type
   * @return the children
   */
  @SuppressWarnings("resource")
  public static IDfCollection getChildren(LoginContextService loginContext, String fldrId, String type) {

    IDfCollection coll = null;
    try {
      // fldrId is spliced straight into the DQL text below, so it is checked before any query is
      // built.
      DCTMUtils.checkDqlInjection(fldrId);
      DmContext dmCtx = loginContext.getDmCtx();
      IDfClientX clientX = dmCtx.getClientX();
      StringBuilder bldr = new StringBuilder(docQuery.length() + 20);
      // For documents the query keeps only the highest r_object_id per i_chronicle_id across all
      // versions, giving one row per version tree.
      if (type.equals("dm_document")) {
        // Each prefix must be paired with its matching suffix below, because the suffix closes the
        // parentheses and subquery that the prefix opens.
        bldr.append(newDocQuery);
      } else if (type.equals("dm_folder")) {
        bldr.append(fldrQuery);
      } else if (type.equals("virtual document")) {
        bldr.append(vdQuery);
      } else if (type.equals(VIRTUALDOCUMENTORDER)) {
        // This reads dmr_containment rows for the parent, ordered by order_no, so children come
        // back in virtual document order.
        bldr.append(vdOrderQuery);
      } else {

        // An unknown type returns null without querying. A null type throws inside the try and
        // also ends in null.
        return null;
      }
      bldr.append(fldrId);
      if (type.equals("virtual document")) {
        bldr.append(vdQueryEnd);
      } else if (type.equals("dm_folder")) {
        bldr.append(fldrqueryEnd);
      } else if (type.equals(VIRTUALDOCUMENTORDER)) {
        bldr.append(vdOrderQueryEnd);
      } else {
        // Only "dm_document" reaches here, since unknown types have already returned. This closes
        // the group-by subquery opened by newDocQuery.
        bldr.append(newqueryEnd);
      }
      IDfQuery queryObj = clientX.getQuery();
      queryObj.setDQL(bldr.toString());
      LOG.debug("TreeViewHelper: getChildren" + bldr);
      IDfSession session = loginContext.getLoginSession();
      // The caller owns the returned collection and must close it.
      coll = queryObj.execute(session, IDfQuery.DF_READ_QUERY);
      return coll;
    } catch (Exception ex) {

      LOG.error(ex);

      if (coll != null) {

        try {
          coll.close();
        } catch (Exception ex2) {

          LOG.warn(ex2);

        }
      }
    }
    // Null means either an error or an unknown type, and the two cannot be told apart.
    return null;
  }

  /**
   * Gets the cabinets.
   * @param loginContext the login context
   * @return the cabinets
   */
  @SuppressWarnings("resource")
  public static IDfCollection getCabinets(LoginContextService loginContext) {

    IDfCollection coll = null;
    try {
      DmContext dmCtx = loginContext.getDmCtx();
      IDfClientX clientX = dmCtx.getClientX();
      IDfQuery queryObj = clientX.getQuery();
      // Lists cabinets that are not hidden and are either public or owned by the current user,
      // sorted by name.
      queryObj.setDQL(cabQuery);
      IDfSession session = loginContext.getLoginSession();
      coll = queryObj.execute(session, IDfQuery.DF_READ_QUERY);
      return coll;
    } catch (Exception ex) {

      LOG.warn(ex);

      if (coll != null) {

        try {
          coll.close();
        } catch (Exception ex2) {

          LOG.warn(ex2);

        }
      }
    }
    return null;
  }

  /**
   * Gets the file extension from format.
   * @param loginContext the login context
   * @param formatName the format name
   * @return the file extension from format
   * @throws DfException the df exception
   */
  public static String getFileExtensionFromFormat(LoginContextService loginContext, String formatName)
      throws DfException {

    // The cache is static and keyed only by format name, so it is shared by every session and
    // user. Two threads may both look a name up and both put it.
    if (formatMappings.containsKey(formatName)) {
      return formatMappings.get(formatName);
    }
    IDfSession sess = loginContext.getLoginSession();
    IDfFormat docFormat = sess.getFormat(formatName);

    // A missing format is not cached, so it is looked up again on every call.
    if (docFormat == null) {

      LOG.warn("No docFormat found for formatName " + formatName);

      return null;
    }
    formatMappings.put(formatName, docFormat.getDOSExtension());
    return formatMappings.get(formatName);
  }

  /**
   * Form version label.
   * @param vlabels the vlabels
   * @return the string
   * @throws DfException the df exception
   */
  public static String formVersionLabel(IDfVersionLabels vlabels) throws DfException {

    StringBuilder sb = new StringBuilder();
    // For example, an implicit label "1.2" with labels "1.2" and "CURRENT" gives "1.2
    // (1.2,CURRENT)". With no labels, only "1.2" is returned.
    sb.append(vlabels.getImplicitVersionLabel());
    if (vlabels.getVersionLabelCount() > 0) {
      sb.append(" (");
      for (int i = 0; i < vlabels.getVersionLabelCount(); i++) {
        sb.append(vlabels.getVersionLabel(i));
        if (i < vlabels.getVersionLabelCount() - 1) {
          sb.append(",");
        }
      }
      sb.append(")");
    }
    return sb.toString();
  }

  /**
   * Gets the doc title.
   * @param objToExport the obj to export
   * @return the doc title
   * @throws DfException the df exception
   */
  public static String getDocTitle(IDfSysObject objToExport) throws DfException {

    String title = objToExport.getTitle();
    if (title == null || title.equals("")) {
      // A null or empty title falls back to the file name without its extension. The result is
      // sanitized in both cases.
      title = FileUtils.getFileNameWithoutExtension(FileUtils.getFilename(objToExport));
    }
    return FileUtils.sanitizeFilename(title);
  }

  /**
   * Make node value.
   * @param nodeId the node id
   * @param nodeType the node type
   * @return the string
   */
  public static String makeNodeValue(String nodeId, String nodeType) {

    // Gives "abc:dm_folder" for ("abc", "dm_folder"). The parsers below split on ':', so neither
    // part may contain a colon.
    return String.format("%s:%s", nodeId, nodeType);
  }

  /**
   * Gets the node id.
   * @param value the value
   * @return the node id
   */
  public static String getNodeId(String value) {

    return value.split(":")[0];
  }

  /**
   * Gets the node type.
   * @param value the value
   * @return the node type
   */
  public static String getNodeType(String value) {

    // A value without ':' throws ArrayIndexOutOfBoundsException here.
    return value.split(":")[1];
  }

}
