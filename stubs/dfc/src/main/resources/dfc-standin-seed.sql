-- Stand-in for a Documentum Content Server's docbase, for the DFC stand-in in stubs/dfc.
-- Repeating attributes are arrays. Passwords are the stand-in's own, for logging in to try the service.
CREATE SEQUENCE dm_id_seq START WITH 4096;

CREATE TABLE dm_user (r_object_id VARCHAR(16) PRIMARY KEY, user_name VARCHAR(64), user_login_name VARCHAR(64),
  user_os_name VARCHAR(64), user_address VARCHAR(128), user_state INT DEFAULT 0, user_privileges INT DEFAULT 0,
  r_is_group INT DEFAULT 0, user_password VARCHAR(64));
CREATE TABLE dm_group (r_object_id VARCHAR(16) PRIMARY KEY, group_name VARCHAR(64), users_names VARCHAR(64) ARRAY,
  groups_names VARCHAR(64) ARRAY);
CREATE TABLE dm_format (r_object_id VARCHAR(16) PRIMARY KEY, name VARCHAR(32), dos_extension VARCHAR(10),
  mime_type VARCHAR(128));
CREATE TABLE dm_sysobject_s (r_object_id VARCHAR(16) PRIMARY KEY, r_object_type VARCHAR(32),
  object_name VARCHAR(255), title VARCHAR(255), owner_name VARCHAR(64), owner_permit INT DEFAULT 7,
  world_permit INT DEFAULT 3, a_content_type VARCHAR(32), a_is_hidden INT DEFAULT 0, is_private INT DEFAULT 0,
  r_is_virtual_doc INT DEFAULT 0, r_link_cnt INT DEFAULT 0, r_lock_owner VARCHAR(64) DEFAULT '',
  i_chronicle_id VARCHAR(16), i_latest_flag INT DEFAULT 1, i_direct_dsc INT DEFAULT 0,
  r_version_label VARCHAR(32) ARRAY, i_folder_id VARCHAR(16) ARRAY, log_entry VARCHAR(255));
CREATE TABLE dmr_content (r_object_id VARCHAR(16) PRIMARY KEY, parent_id VARCHAR(16), full_format VARCHAR(32),
  content VARBINARY(16777216));
CREATE TABLE dm_relation (r_object_id VARCHAR(16) PRIMARY KEY, relation_name VARCHAR(32), parent_id VARCHAR(16),
  child_id VARCHAR(16));
CREATE TABLE dmr_containment (r_object_id VARCHAR(16) PRIMARY KEY, parent_id VARCHAR(16), component_id VARCHAR(16),
  order_no INT);
CREATE TABLE dmi_queue_item (r_object_id VARCHAR(16) PRIMARY KEY, name VARCHAR(64), event VARCHAR(64),
  item_id VARCHAR(16), message VARCHAR(1024), sent_by VARCHAR(64), priority INT,
  date_sent TIMESTAMP DEFAULT CURRENT_TIMESTAMP);
CREATE TABLE dm_audittrail (r_object_id VARCHAR(16) PRIMARY KEY, r_object_type VARCHAR(32),
  audited_obj_id VARCHAR(16), event_name VARCHAR(64), event_source VARCHAR(64), string_1 VARCHAR(200),
  string_2 VARCHAR(200), string_3 VARCHAR(200), string_4 VARCHAR(200), string_5 VARCHAR(200),
  user_name VARCHAR(64), time_stamp TIMESTAMP DEFAULT CURRENT_TIMESTAMP);

-- Without (all) a type answers only its CURRENT versions.
CREATE VIEW dm_sysobject_all AS SELECT * FROM dm_sysobject_s;
CREATE VIEW dm_sysobject AS SELECT * FROM dm_sysobject_all WHERE ARRAY_CONTAINS(r_version_label, 'CURRENT');
CREATE VIEW dm_document_all AS SELECT * FROM dm_sysobject_s WHERE r_object_type = 'dm_document';
CREATE VIEW dm_document AS SELECT * FROM dm_document_all WHERE ARRAY_CONTAINS(r_version_label, 'CURRENT');
CREATE VIEW dm_folder_all AS SELECT * FROM dm_sysobject_s WHERE r_object_type IN ('dm_folder', 'dm_cabinet');
CREATE VIEW dm_folder AS SELECT * FROM dm_folder_all WHERE ARRAY_CONTAINS(r_version_label, 'CURRENT');
CREATE VIEW dm_cabinet_all AS SELECT * FROM dm_sysobject_s WHERE r_object_type = 'dm_cabinet';
CREATE VIEW dm_cabinet AS SELECT * FROM dm_cabinet_all WHERE ARRAY_CONTAINS(r_version_label, 'CURRENT');

INSERT INTO dm_user VALUES
  ('1100000000000001', 'dmadmin', 'dmadmin', 'dmadmin', 'dmadmin@example.com', 0, 16, 0, 'dmadmin'),
  ('1100000000000002', 'Alice Reviewer', 'alice', 'alice', 'alice@example.com', 0, 0, 0, 'alice'),
  ('1100000000000003', 'Bob Author', 'bob', 'bob', 'bob@example.com', 0, 0, 0, 'bob'),
  ('1100000000000004', 'Carol Former', 'carol', 'carol', 'carol@example.com', 1, 0, 0, 'carol');

INSERT INTO dm_group VALUES
  ('1200000000000001', 'reviewers', ARRAY['Alice Reviewer'], ARRAY['authors']),
  ('1200000000000002', 'authors', ARRAY['Bob Author', 'Alice Reviewer'], ARRAY[]),
  ('1200000000000003', 'admins', ARRAY['dmadmin'], ARRAY[]);

INSERT INTO dm_format VALUES
  ('2700000000000001', 'crtext', 'txt', 'text/plain'),
  ('2700000000000002', 'msw12', 'docx', 'application/vnd.openxmlformats-officedocument.wordprocessingml.document'),
  ('2700000000000003', 'pdf', 'pdf', 'application/pdf');

-- Cabinets: two public ones, a hidden one and Alice's private one; folders in Projects.
INSERT INTO dm_sysobject_s (r_object_id, r_object_type, object_name, owner_name, a_is_hidden, is_private,
  i_chronicle_id, r_version_label, i_folder_id) VALUES
  ('0c00000000000001', 'dm_cabinet', 'Projects', 'dmadmin', 0, 0, '0c00000000000001', ARRAY['1.0', 'CURRENT'], ARRAY[]),
  ('0c00000000000002', 'dm_cabinet', 'Archive', 'dmadmin', 0, 0, '0c00000000000002', ARRAY['1.0', 'CURRENT'], ARRAY[]),
  ('0c00000000000003', 'dm_cabinet', 'System', 'dmadmin', 1, 0, '0c00000000000003', ARRAY['1.0', 'CURRENT'], ARRAY[]),
  ('0c00000000000004', 'dm_cabinet', 'Alice Private', 'Alice Reviewer', 0, 1, '0c00000000000004',
    ARRAY['1.0', 'CURRENT'], ARRAY[]),
  ('0b00000000000011', 'dm_folder', 'Specs', 'dmadmin', 0, 0, '0b00000000000011', ARRAY['1.0', 'CURRENT'],
    ARRAY['0c00000000000001']),
  ('0b00000000000012', 'dm_folder', 'Designs', 'dmadmin', 0, 0, '0b00000000000012', ARRAY['1.0', 'CURRENT'],
    ARRAY['0c00000000000001']);

-- Documents: Requirements in two versions; Design Notes (Word, with a pdf rendition) that only its owner Bob
-- may version; the virtual document Handbook, whose order_no runs against its components' ids and titles.
INSERT INTO dm_sysobject_s (r_object_id, r_object_type, object_name, title, owner_name, owner_permit, world_permit,
  a_content_type, r_is_virtual_doc, r_link_cnt, i_chronicle_id, i_latest_flag, r_version_label, i_folder_id) VALUES
  ('0900000000000021', 'dm_document', 'Requirements', 'Requirements', 'dmadmin', 7, 6, 'crtext', 0, 0,
    '0900000000000021', 0, ARRAY['1.0'], ARRAY['0b00000000000011']),
  ('0900000000000022', 'dm_document', 'Requirements', 'Requirements', 'dmadmin', 7, 6, 'crtext', 0, 0,
    '0900000000000021', 1, ARRAY['1.1', 'CURRENT', 'APPROVED'], ARRAY['0b00000000000011']),
  ('0900000000000023', 'dm_document', 'Design Notes', 'Design Notes', 'Bob Author', 7, 3, 'msw12', 0, 0,
    '0900000000000023', 1, ARRAY['1.0', 'CURRENT'], ARRAY['0b00000000000011']),
  ('0900000000000030', 'dm_document', 'Handbook', 'Handbook', 'dmadmin', 7, 6, 'crtext', 1, 2,
    '0900000000000030', 1, ARRAY['1.0', 'CURRENT'], ARRAY['0b00000000000012']),
  ('0900000000000031', 'dm_document', 'Appendix', 'Appendix', 'dmadmin', 7, 6, 'crtext', 0, 0,
    '0900000000000031', 1, ARRAY['1.0', 'CURRENT'], ARRAY['0b00000000000012']),
  ('0900000000000032', 'dm_document', 'Introduction', 'Introduction', 'dmadmin', 7, 6, 'crtext', 0, 0,
    '0900000000000032', 1, ARRAY['1.0', 'CURRENT'], ARRAY['0b00000000000012']);

INSERT INTO dmr_containment VALUES
  ('0500000000000001', '0900000000000030', '0900000000000032', 1),
  ('0500000000000002', '0900000000000030', '0900000000000031', 2);

INSERT INTO dmr_content VALUES
  ('0600000000000021', '0900000000000021', 'crtext', STRINGTOUTF8('Requirements, version 1.0')),
  ('0600000000000022', '0900000000000022', 'crtext', STRINGTOUTF8('Requirements, version 1.1')),
  ('0600000000000023', '0900000000000023', 'msw12', STRINGTOUTF8('Design notes as Word')),
  ('0600000000000024', '0900000000000023', 'pdf', STRINGTOUTF8('%PDF-1.4 Design notes as pdf')),
  ('0600000000000030', '0900000000000030', 'crtext', STRINGTOUTF8('Handbook')),
  ('0600000000000031', '0900000000000031', 'crtext', STRINGTOUTF8('Appendix text')),
  ('0600000000000032', '0900000000000032', 'crtext', STRINGTOUTF8('Introduction text'));
