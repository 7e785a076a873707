-- Rows the code expects to find.

-- The company (top of the location hierarchy); the config tool checks maxdata.lv1loc has a row.
INSERT INTO maxdata.lv1mast (lv1mast_id, lv1mast_userid, name) VALUES (1, '1', 'Company');
INSERT INTO maxdata.lv1loc (lv1loc_id, lv1loc_userid, lv1mast_id, name, version_id)
  VALUES (1, '1', 1, 'Company', 0);
INSERT INTO maxapp.next_key (table_no, key_kind, next_value) VALUES (1, 1, 2), (1, 2, 2);

-- The default planogram group (pg_0) and section master (m7_0) that new planograms join.
INSERT INTO maxdata.groupmaster (group_master_id, group_desc) VALUES (0, 'Default');
INSERT INTO maxdata.lv7mast (lv7mast_id, lv7mast_userid, name) VALUES (0, '0', 'Unassigned');

-- The default user (key 0, owner of the default preferences); disabled, so nobody logs in as it.
-- The config tool checks maxapp.max_user has a row.
INSERT INTO maxapp.max_user (max_user_id, userident, fname, lname, rights, is_enabled, absent,
  internal_mail, internet, group_config, global_config, delegate_id, location_level, location_id)
  VALUES (0, 'default', 'Default', 'User', 'R', 'N', 'N', 'N', 'N', 'N', 'N', -1, 1, 1);

-- Server-wide preference (max_user_id -1): planogram lead time in days.
INSERT INTO maxapp.userpref (max_user_id, key_1, value_1) VALUES (-1, 'POG Lead Time - Days', '0');

-- Optimizer configuration: current cycle layer (merchandise layers are layer 2 of lv7loc, sections
-- layer 1) and automation date.
INSERT INTO maxapp.mmax_config (auto_cycle_layer, auto_date, auto_init_flag) VALUES (2, CURRENT_DATE, 0);

-- The 'Default' user group (key -1) that every new user joins.
INSERT INTO maxapp.max_group (max_group_id, group_name) VALUES (-1, 'Default');
