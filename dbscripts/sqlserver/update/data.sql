USE [MarketMAX]
GO

-- Update: adds the rows the code expects where they are missing.
-- Rows the code expects to find.

-- The company (top of the location hierarchy); the config tool checks maxdata.lv1loc has a row.
IF NOT EXISTS (SELECT 1 FROM maxdata.lv1mast WHERE lv1mast_id = 1)
INSERT INTO maxdata.lv1mast (lv1mast_id, lv1mast_userid, name) VALUES (1, '1', 'Company');
GO
IF NOT EXISTS (SELECT 1 FROM maxdata.lv1loc WHERE lv1loc_id = 1)
INSERT INTO maxdata.lv1loc (lv1loc_id, lv1loc_userid, lv1mast_id, name, version_id)
  VALUES (1, '1', 1, 'Company', 0);
GO
IF NOT EXISTS (SELECT 1 FROM maxapp.next_key WHERE table_no = 1)
INSERT INTO maxapp.next_key (table_no, key_kind, next_value) VALUES (1, 1, 2), (1, 2, 2);
GO

-- The default planogram group (pg_0) and section master (m7_0) that new planograms join.
IF NOT EXISTS (SELECT 1 FROM maxdata.groupmaster WHERE group_master_id = 0)
INSERT INTO maxdata.groupmaster (group_master_id, group_desc) VALUES (0, 'Default');
GO
IF NOT EXISTS (SELECT 1 FROM maxdata.lv7mast WHERE lv7mast_id = 0)
INSERT INTO maxdata.lv7mast (lv7mast_id, lv7mast_userid, name) VALUES (0, '0', 'Unassigned');
GO

-- The default user (key 0, owner of the default preferences); disabled, so nobody logs in as it.
-- The config tool checks maxapp.max_user has a row.
IF NOT EXISTS (SELECT 1 FROM maxapp.max_user WHERE max_user_id = 0)
INSERT INTO maxapp.max_user (max_user_id, userident, fname, lname, rights, is_enabled, absent,
  internal_mail, internet, group_config, global_config, delegate_id, location_level, location_id)
  VALUES (0, 'default', 'Default', 'User', 'R', 'N', 'N', 'N', 'N', 'N', 'N', -1, 1, 1);
GO

-- Server-wide preference (max_user_id -1): planogram lead time in days.
IF NOT EXISTS (SELECT 1 FROM maxapp.userpref WHERE max_user_id = -1)
INSERT INTO maxapp.userpref (max_user_id, key_1, value_1) VALUES (-1, 'POG Lead Time - Days', '0');
GO

-- Optimizer configuration: current cycle layer and automation date.
IF NOT EXISTS (SELECT 1 FROM maxapp.mmax_config WHERE auto_cycle_layer = 1)
INSERT INTO maxapp.mmax_config (auto_cycle_layer, auto_date, auto_init_flag) VALUES (1, GETDATE(), 0);
GO

-- The 'Default' user group (key -1) that every new user joins.
IF NOT EXISTS (SELECT 1 FROM maxapp.max_group WHERE max_group_id = -1)
INSERT INTO maxapp.max_group (max_group_id, group_name) VALUES (-1, 'Default');
GO
