-- RSM schema for PostgreSQL: the tables the server reads and writes, in schemas maxdata and
-- maxapp (the code names both schemas in its SQL). Ids are BIGINT, *_userid columns VARCHAR,
-- measures NUMERIC. Connect with ...?stringtype=unspecified (the code binds ids with setString).
-- event_types, phases and maxapp.next_key are the project's own names (the code that named them
-- is missing).
-- "-- assumed" marks a column named by the type map (config/mappings.xml) or by a name pattern
-- (lvN...) rather than by literal SQL.

CREATE SCHEMA IF NOT EXISTS maxdata;
CREATE SCHEMA IF NOT EXISTS maxapp;

CREATE TABLE maxdata.affinity_element (
  aff_elem_id BIGINT,
  aff_grp_id BIGINT,
  aff_subgrp_id BIGINT,
  lv10loc_id BIGINT
);

CREATE TABLE maxdata.affinity_group (
  aff_grp_id BIGINT NOT NULL,
  aff_name VARCHAR(80), -- assumed
  location_id BIGINT,
  location_level INTEGER,
  use_prod_sequence INTEGER,
  PRIMARY KEY (aff_grp_id)
);

CREATE TABLE maxdata.affinity_subgroup (
  aff_subgrp_id BIGINT NOT NULL,
  aff_grp_id BIGINT,
  aff_name VARCHAR(80), -- assumed
  location_id BIGINT,
  use_prod_sequence INTEGER,
  PRIMARY KEY (aff_subgrp_id)
);

CREATE TABLE maxdata.auto_asst_work (
  auto_attach_type INTEGER,
  auto_default_peg INTEGER,
  auto_position_driver_y INTEGER,
  basket_fill_pct NUMERIC(18,6),
  interval_1used INTEGER,
  interval_2used INTEGER,
  interval_3used INTEGER,
  interval_left1 INTEGER,
  interval_left2 INTEGER,
  interval_left3 INTEGER,
  interval_top1 INTEGER,
  interval_top2 INTEGER,
  interval_top3 INTEGER,
  job_id BIGINT,
  kpi_ranking INTEGER,
  max_units_deep INTEGER,
  max_units_high INTEGER,
  max_units_wide INTEGER,
  merch BIGINT,
  merch_level INTEGER,
  merch_lkup INTEGER,
  merch_method INTEGER,
  min_units_deep INTEGER,
  min_units_high INTEGER,
  min_units_wide INTEGER,
  product_depth NUMERIC(18,6),
  product_height NUMERIC(18,6),
  product_id BIGINT,
  product_width NUMERIC(18,6),
  rec_facings INTEGER,
  rec_max_units NUMERIC(18,6),
  rec_min_units NUMERIC(18,6),
  store BIGINT,
  target_phys_type INTEGER
);

CREATE TABLE maxdata.auto_bpt_work (
  bpt_id BIGINT,
  bpt_last_update TIMESTAMP,
  bpt_merch_id BIGINT,
  bpt_sequence INTEGER,
  job_id BIGINT,
  merch BIGINT,
  merch_level INTEGER,
  profile_id BIGINT,
  store BIGINT
);

CREATE TABLE maxdata.auto_fixture_work (
  auto_dirty_flag INTEGER,
  auto_fill_pol_id BIGINT,
  auto_fill_sequence INTEGER,
  auto_merch_count INTEGER,
  auto_merch_seq INTEGER,
  auto_orient_id BIGINT,
  auto_seg_temp_id BIGINT,
  ctree_id BIGINT,
  depth NUMERIC(18,6),
  fixture_type_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  lv7loc_id BIGINT,
  merch_level INTEGER,
  model_id BIGINT,
  orient INTEGER,
  prev_pog_last_upd TIMESTAMP,
  seg_dirty_flag INTEGER,
  width NUMERIC(18,6),
  x_coord NUMERIC(18,6),
  z_coord NUMERIC(18,6)
);

CREATE TABLE maxdata.auto_job (
  job_seq_num INTEGER NOT NULL,
  job_id BIGINT,
  job_name VARCHAR(80),
  job_priority INTEGER,
  last_job INTEGER,
  last_update TIMESTAMP,
  start_time TIMESTAMP,
  status_id BIGINT DEFAULT 0, -- a new job waits (0) until preprocessing sets its status
  total_plans NUMERIC(18,6),
  PRIMARY KEY (job_seq_num)
);

CREATE TABLE maxdata.auto_job_defn (
  job_id BIGINT NOT NULL,
  job_name VARCHAR(80),
  job_pinned_to VARCHAR(80),
  last_run TIMESTAMP,
  last_update TIMESTAMP,
  plan_type_id BIGINT,
  PRIMARY KEY (job_id)
);

CREATE TABLE maxdata.auto_job_defn_item (
  job_item_id BIGINT NOT NULL,
  job_id BIGINT,
  loc_id BIGINT,
  loc_level INTEGER,
  merch_id BIGINT,
  merch_level INTEGER,
  primary_sort_seq INTEGER,
  secondary_sort_seq INTEGER,
  PRIMARY KEY (job_item_id)
);

CREATE TABLE maxdata.auto_job_item (
  auto_job_item_id BIGINT,
  cmast_user_id VARCHAR(80),
  ctree_id BIGINT,
  item_sequence INTEGER,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER,
  start_time TIMESTAMP,
  status_id BIGINT
);

CREATE TABLE maxdata.auto_results (
  auto_results_id BIGINT NOT NULL,
  approval_status NUMERIC(18,6),
  auto_failure_id BIGINT,
  avail_lin_meters NUMERIC(18,6),
  bpt_id BIGINT,
  close_date TIMESTAMP,
  curr_assortment_id BIGINT,
  error_code NUMERIC(18,6),
  error_message VARCHAR(255),
  in_scope_auto INTEGER,
  kpi_prof_err_id BIGINT,
  kpi_prof_stat_id BIGINT,
  kpi_profile_id BIGINT,
  lv4loc_id BIGINT,
  lv7loc_id BIGINT,
  lv7loc_last_wk_upd TIMESTAMP,
  merch_id BIGINT,
  merch_level INTEGER,
  merch_name VARCHAR(80),
  modeling INTEGER,
  num_user1 NUMERIC(18,6),
  num_user2 NUMERIC(18,6),
  num_user3 NUMERIC(18,6),
  num_user4 NUMERIC(18,6),
  opt_version VARCHAR(80),
  plan_type_id BIGINT,
  prev_pog_last_upd TIMESTAMP,
  profile_id BIGINT,
  replan_merch_grp INTEGER,
  score NUMERIC(18,6),
  score_id BIGINT,
  segment_count INTEGER,
  status_id BIGINT,
  sub_asst_avail INTEGER,
  syshostname VARCHAR(80),
  time_id BIGINT,
  time_level INTEGER,
  PRIMARY KEY (auto_results_id)
);

CREATE TABLE maxdata.auto_sect_work (
  auto_merch_count INTEGER,
  auto_merch_pct NUMERIC(18,6),
  auto_merch_seq INTEGER,
  auto_used_shelves NUMERIC(18,6),
  job_id BIGINT,
  loc_link_id BIGINT,
  lv7loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  pog_model_id BIGINT,
  width NUMERIC(18,6)
);

CREATE TABLE maxdata.bpt_mast (
  bpt_sequence INTEGER,
  isdefault CHAR(1),
  last_update TIMESTAMP,
  location_id BIGINT,
  location_level INTEGER,
  location_name VARCHAR(80),
  lv7loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  merch_name VARCHAR(80),
  profile_id BIGINT,
  valid_status INTEGER
);

CREATE TABLE maxdata.bv (
  bv_id BIGINT NOT NULL,
  description VARCHAR(255),
  isdefault CHAR(1),
  name VARCHAR(80),
  PRIMARY KEY (bv_id)
);

CREATE TABLE maxdata.bvcols (
  col_id NUMERIC(18,6) NOT NULL,
  bv_id NUMERIC(18,6),
  label VARCHAR(255),
  logical_name VARCHAR(80),
  lvl NUMERIC(18,6),
  position INTEGER,
  search_type VARCHAR(80),
  visible CHAR(1),
  PRIMARY KEY (col_id)
);

CREATE TABLE maxdata.clstr_cnfg_st (
  clstr_cnfg_st_id BIGINT NOT NULL,
  clstr_cnfg_st_nm VARCHAR(80),
  clstr_st_id BIGINT,
  no_of_grps INTEGER,
  PRIMARY KEY (clstr_cnfg_st_id)
);

CREATE TABLE maxdata.clstr_grp (
  clstr_grp_id BIGINT NOT NULL,
  clstr_cnfg_st_id BIGINT,
  clstr_st_id BIGINT,
  nm_of_grp VARCHAR(80),
  pstn NUMERIC(18,6),
  PRIMARY KEY (clstr_grp_id)
);

CREATE TABLE maxdata.clstr_spc (
  clstr_spc_id BIGINT NOT NULL,
  clstr_spc_nm VARCHAR(80),
  clstr_spc_typ VARCHAR(80),
  clstr_st_id BIGINT,
  PRIMARY KEY (clstr_spc_id)
);

CREATE TABLE maxdata.clstr_st (
  clstr_st_id BIGINT NOT NULL,
  clstr_st_desc VARCHAR(255),
  clstr_st_nm VARCHAR(80),
  lst_updt VARCHAR(30),
  PRIMARY KEY (clstr_st_id)
);

CREATE TABLE maxdata.clstr_str (
  clstr_st_id BIGINT,
  fnl_clstr_spc_id BIGINT,
  lvnloc_id BIGINT
);

CREATE TABLE maxdata.composite_shelf_map (
  endx NUMERIC(18,6),
  lv7loc_id BIGINT,
  lv7source_id BIGINT,
  lv8loc_id BIGINT,
  lv8source_id BIGINT,
  lv9loc_id BIGINT,
  lv9source_id BIGINT,
  lv9source_offset NUMERIC(18,6),
  startx NUMERIC(18,6)
);

CREATE TABLE maxdata.dimset_template (
  template_id BIGINT NOT NULL,
  dimension_type INTEGER,
  end_date TIMESTAMP,
  name VARCHAR(80),
  start_date TIMESTAMP,
  to_level INTEGER,
  PRIMARY KEY (template_id)
);

CREATE TABLE maxdata.dimset_template_lev (
  level_number INTEGER NOT NULL,
  template_id BIGINT NOT NULL,
  level_name VARCHAR(80),
  partial_flag CHAR(1),
  PRIMARY KEY (template_id, level_number)
);

CREATE TABLE maxdata.dimset_template_mem (
  level_number INTEGER,
  member_id BIGINT,
  member_name VARCHAR(80),
  record_type VARCHAR(4),
  segment_set_id BIGINT,
  template_id BIGINT
);

CREATE TABLE maxdata.event_types (
  event_type_id BIGINT NOT NULL,
  first_phase_id BIGINT,
  name VARCHAR(80),
  PRIMARY KEY (event_type_id)
);

CREATE TABLE maxdata.fixture_type_lkup (
  fixture_type_id BIGINT,
  fixture_type_name VARCHAR(80),
  lv7loc_id BIGINT
);

CREATE TABLE maxdata.flexprefs (
  key_1 VARCHAR(80) NOT NULL,
  max_user_id BIGINT NOT NULL,
  userident VARCHAR(40),
  value_1 TEXT,
  PRIMARY KEY (max_user_id, key_1)
);

CREATE TABLE maxdata.flexprintlvls (
  printlvls_id BIGINT,
  printsets_id BIGINT,
  level_type INTEGER
);

CREATE TABLE maxdata.flexprintpages (
  printlvls_id BIGINT,
  printpages_id BIGINT,
  printsets_id BIGINT,
  view_seq INTEGER,
  page_layout INTEGER,
  left_margin NUMERIC(18,6),
  right_margin NUMERIC(18,6),
  bottom_margin NUMERIC(18,6),
  top_margin NUMERIC(18,6),
  print_segments INTEGER,
  draw_gridlines INTEGER
);

CREATE TABLE maxdata.flexprintpanes (
  printlvls_id BIGINT,
  printpages_id BIGINT,
  printpanes_id BIGINT,
  printsets_id BIGINT,
  content_type INTEGER,
  left_margin INTEGER,
  right_margin INTEGER,
  bottom_margin INTEGER,
  top_margin INTEGER,
  ls_id BIGINT,
  bv_id BIGINT,
  hf_id BIGINT,
  projection INTEGER,
  product_view INTEGER,
  show_level INTEGER,
  show_xsec INTEGER,
  xsec_label INTEGER,
  xsec_products INTEGER,
  print_annotations INTEGER,
  print_barcodes INTEGER,
  highlight_mode INTEGER,
  highlight_property VARCHAR(255),
  sort_set VARCHAR(255),
  image VARCHAR(255),
  text VARCHAR(4000)
);

CREATE TABLE maxdata.flexprintsets (
  name VARCHAR(80),
  printsets_id BIGINT,
  description VARCHAR(255)
);

CREATE TABLE maxdata.ga_constraint (
  constraint_id BIGINT NOT NULL,
  constraint_name VARCHAR(80),
  constraint_type VARCHAR(80),
  lkup_key VARCHAR(80),
  lkup_table VARCHAR(80),
  lkup_value VARCHAR(80),
  PRIMARY KEY (constraint_id)
);

CREATE TABLE maxdata.ga_constraint_item (
  constraint_id BIGINT,
  profile_id BIGINT,
  value NUMERIC(18,6)
);

CREATE TABLE maxdata.ga_objective (
  objective_id BIGINT NOT NULL,
  objective_name VARCHAR(80),
  obj_description VARCHAR(255),
  PRIMARY KEY (objective_id)
);

CREATE TABLE maxdata.ga_objective_item (
  objective_id BIGINT,
  profile_id BIGINT,
  step_no INTEGER,
  weight INTEGER,
  obj_threshold INTEGER,
  obj_tab_sequence INTEGER,
  optional CHAR(1),
  tolerance INTEGER
);

CREATE TABLE maxdata.ga_profile (
  profile_id BIGINT NOT NULL,
  forceprofileaging NUMERIC(18,6),
  plan_type_id BIGINT,
  profile_desc VARCHAR(255),
  profile_name VARCHAR(80),
  PRIMARY KEY (profile_id)
);

CREATE TABLE maxdata.ga_scorecard (
  scorecard_id BIGINT NOT NULL,
  auto_failure_id BIGINT,
  auto_results_id BIGINT,
  best_score_pog NUMERIC(18,6),
  error_message VARCHAR(255),
  last_update TIMESTAMP,
  profile_desc VARCHAR(255),
  profile_id BIGINT,
  profile_name VARCHAR(80),
  status_id BIGINT,
  PRIMARY KEY (scorecard_id)
);

CREATE TABLE maxdata.gridsets (
  gridsets_id BIGINT NOT NULL,
  config_type INTEGER,
  loc_path_id BIGINT,
  PRIMARY KEY (gridsets_id)
);

CREATE TABLE maxdata.groupmaster (
  group_master_id BIGINT NOT NULL,
  group_desc VARCHAR(255),
  lv1cmast_id BIGINT,
  PRIMARY KEY (group_master_id)
);

CREATE TABLE maxdata.head_foot (
  hf_id BIGINT NOT NULL,
  description VARCHAR(255),
  footer TEXT,
  header TEXT,
  isdefault CHAR(1),
  logo TEXT,
  logoscale VARCHAR(80),
  lvl INTEGER,
  name VARCHAR(80),
  PRIMARY KEY (hf_id)
);

CREATE TABLE maxdata.hi_sets (
  hs_id BIGINT NOT NULL,
  description VARCHAR(255),
  dmode VARCHAR(80),
  hi_type VARCHAR(80),
  label VARCHAR(255),
  logical_name VARCHAR(80),
  lvl NUMERIC(18,6),
  name VARCHAR(80),
  PRIMARY KEY (hs_id)
);

CREATE TABLE maxdata.hiset_range (
  range_id NUMERIC(18,6) NOT NULL,
  color VARCHAR(80),
  high_val NUMERIC(18,6),
  hs_id NUMERIC(18,6),
  legend_label VARCHAR(255),
  PRIMARY KEY (range_id)
);

CREATE TABLE maxdata.hiset_target (
  target_id NUMERIC(18,6) NOT NULL,
  above_color NUMERIC(18,6),
  below_color NUMERIC(18,6),
  hs_id NUMERIC(18,6),
  on_color NUMERIC(18,6),
  range NUMERIC(18,6),
  target NUMERIC(18,6),
  PRIMARY KEY (target_id)
);

CREATE TABLE maxdata.kpi_profile (
  kpi_profile_id BIGINT NOT NULL,
  kpi_profile_desc VARCHAR(255),
  kpi_profile_name VARCHAR(80),
  PRIMARY KEY (kpi_profile_id)
);

CREATE TABLE maxdata.kpi_profile_item (
  kpi_prof_item_id BIGINT NOT NULL,
  field_name VARCHAR(80),
  kpi_profile_id BIGINT,
  mapfile_field_id BIGINT,
  profile_item_pct NUMERIC(18,6),
  table_name VARCHAR(80),
  PRIMARY KEY (kpi_prof_item_id)
);

CREATE TABLE maxdata.labelset (
  ls_id BIGINT NOT NULL,
  caption_1 CHAR(1),
  caption_2 CHAR(1),
  caption_3 CHAR(1),
  caption_4 CHAR(1),
  caption_5 CHAR(1),
  caption_6 CHAR(1),
  caption_7 CHAR(1),
  caption_8 CHAR(1),
  caption_9 CHAR(1),
  caption_10 CHAR(1),
  caption_11 CHAR(1),
  caption_12 CHAR(1),
  caption_13 CHAR(1),
  caption_14 CHAR(1),
  caption_101 CHAR(1),
  description VARCHAR(255),
  isdefault CHAR(1),
  name VARCHAR(80),
  PRIMARY KEY (ls_id)
);

CREATE TABLE maxdata.labelset_fields (
  field_id NUMERIC(18,6) NOT NULL,
  bold CHAR(1),
  label VARCHAR(255),
  logical_name VARCHAR(80),
  ls_id NUMERIC(18,6),
  lvl NUMERIC(18,6),
  on_label CHAR(1),
  on_msg_line CHAR(1),
  on_tooltip CHAR(1),
  own_line CHAR(1),
  position INTEGER,
  PRIMARY KEY (field_id)
);

CREATE TABLE maxdata.lv10cat (
  lv10cat_id BIGINT NOT NULL, -- assumed
  lv10mast_id BIGINT, -- assumed
  lv1cmast_id BIGINT, -- assumed
  lv2ctree_id BIGINT, -- assumed
  lv3ctree_id BIGINT, -- assumed
  lv4ctree_id BIGINT, -- assumed
  lv5ctree_id BIGINT, -- assumed
  lv6ctree_id BIGINT, -- assumed
  lv7ctree_id BIGINT, -- assumed
  lv8ctree_id BIGINT, -- assumed
  lv9ctree_id BIGINT, -- assumed
  lv2cmast_id BIGINT,
  lv3cmast_id BIGINT,
  lv4cmast_id BIGINT,
  lv5cmast_id BIGINT,
  lv6cmast_id BIGINT,
  lv7cmast_id BIGINT,
  lv8cmast_id BIGINT,
  lv9cmast_id BIGINT,
  PRIMARY KEY (lv10cat_id)
);

CREATE TABLE maxdata.lv10finc (
  lv10finc_id BIGINT NOT NULL,
  cycle INTEGER, -- assumed
  last_update TIMESTAMP,
  live_lv7loc_id BIGINT,
  lv10loc_id BIGINT,
  period INTEGER, -- assumed
  total_items NUMERIC(18,6),
  total_sales NUMERIC(18,6), -- assumed
  total_units NUMERIC(18,6),
  PRIMARY KEY (lv10finc_id)
);

CREATE TABLE maxdata.lv10loc (
  lv10loc_id BIGINT NOT NULL,
  item_index INTEGER,
  auto_attach_type INTEGER,
  auto_default_peg INTEGER,
  auto_position_driver_y INTEGER,
  basket_x_portion NUMERIC(18,6), -- assumed
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  interval_1used INTEGER, -- assumed
  interval_2used INTEGER, -- assumed
  interval_3used INTEGER, -- assumed
  kpi_ranking INTEGER, -- assumed
  last_update TIMESTAMP, -- assumed
  lv10loc_userid VARCHAR(40), -- assumed
  lv10mast_id BIGINT,
  lv10merch_id BIGINT,
  lv1loc_id BIGINT, -- assumed
  lv2loc_id BIGINT, -- assumed
  lv3loc_id BIGINT, -- assumed
  lv4loc_id BIGINT, -- assumed
  lv5loc_id BIGINT, -- assumed
  lv6loc_id BIGINT, -- assumed
  lv7loc_id BIGINT,
  lv8loc_id BIGINT,
  lv9loc_id BIGINT,
  max_xcoord_facings NUMERIC(18,6), -- assumed
  max_ypos_facings INTEGER, -- assumed
  max_zcoord_facings NUMERIC(18,6), -- assumed
  min_xcoord_facings NUMERIC(18,6), -- assumed
  min_ypos_facings INTEGER, -- assumed
  min_zcoord_facings NUMERIC(18,6), -- assumed
  name VARCHAR(80), -- assumed
  placed INTEGER,
  rec_facings INTEGER, -- assumed
  rec_max_units NUMERIC(18,6), -- assumed
  rec_min_units NUMERIC(18,6), -- assumed
  subassortment_id BIGINT, -- assumed
  target_phys_type INTEGER,
  version_id BIGINT, -- assumed
  width NUMERIC(18,6), -- assumed
  x_coord NUMERIC(18,6),
  xcoord_cap_facings NUMERIC(18,6), -- assumed
  xcoord_facings NUMERIC(18,6),
  y_coord NUMERIC(18,6), -- assumed
  ypos_cap_facings INTEGER, -- assumed
  ypos_facings INTEGER,
  z_coord NUMERIC(18,6), -- assumed
  zcoord_cap_facings NUMERIC(18,6), -- assumed
  zcoord_facings NUMERIC(18,6),
  PRIMARY KEY (lv10loc_id)
);

CREATE TABLE maxdata.lv10mast (
  lv10mast_id BIGINT NOT NULL,
  case_cost NUMERIC(18,6), -- assumed
  case_price NUMERIC(18,6), -- assumed
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  image_front VARCHAR(80), -- assumed
  kpi_ranking INTEGER,
  last_update TIMESTAMP, -- assumed
  lv10cat_id BIGINT,
  lv10mast_userid VARCHAR(40), -- assumed
  lv1cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3ctree_id BIGINT,
  lv4ctree_id BIGINT,
  lv5ctree_id BIGINT,
  lv6ctree_id BIGINT,
  lv7ctree_id BIGINT,
  lv8ctree_id BIGINT,
  lv9ctree_id BIGINT,
  manufact VARCHAR(80), -- assumed
  merch_lkup INTEGER,
  name VARCHAR(80),
  order_code VARCHAR(80),
  ordercode VARCHAR(80), -- assumed
  pref_case_multiple NUMERIC(18,6),
  target_days_supply NUMERIC(18,6),
  units_per_case INTEGER,
  upc VARCHAR(80),
  width NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv10mast_id)
);

CREATE TABLE maxdata.lv10merch (
  lv10merch_id BIGINT NOT NULL,
  basket_fill_pct NUMERIC(18,6),
  depth NUMERIC(18,6),
  height NUMERIC(18,6),
  interval_1used INTEGER,
  interval_2used INTEGER,
  interval_3used INTEGER,
  interval_left1 INTEGER,
  interval_left2 INTEGER,
  interval_left3 INTEGER,
  interval_top1 INTEGER,
  interval_top2 INTEGER,
  interval_top3 INTEGER,
  items_per_unit NUMERIC(18,6),
  lv10mast_id BIGINT,
  max_units_deep INTEGER,
  max_units_high INTEGER,
  max_units_wide INTEGER,
  merch_id BIGINT,
  merch_lkup INTEGER,
  merch_name VARCHAR(80),
  min_units_deep INTEGER,
  min_units_high INTEGER,
  min_units_wide INTEGER,
  weight NUMERIC(18,6),
  width NUMERIC(18,6),
  PRIMARY KEY (lv10merch_id)
);

CREATE TABLE maxdata.lv10roll (
  lv10roll_id BIGINT NOT NULL,
  lv10loc_id BIGINT,
  lv10mast_id BIGINT,
  live_lv7loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  posit_mvmt NUMERIC(18,6),
  days_in_period NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv10roll_id)
);

CREATE TABLE maxdata.lv1cmast (
  lv1cmast_id BIGINT NOT NULL,
  lv1cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv1cmast_id)
);

CREATE TABLE maxdata.lv1ctree (
  lv1ctree_id BIGINT NOT NULL, -- assumed
  lv1cmast_id BIGINT, -- assumed
  PRIMARY KEY (lv1ctree_id)
);

CREATE TABLE maxdata.lv1finc (
  lv1finc_id BIGINT NOT NULL, -- assumed
  cycle INTEGER,
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT,
  period INTEGER,
  total_items NUMERIC(18,6), -- assumed
  total_sales NUMERIC(18,6), -- assumed
  total_units NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv1finc_id)
);

CREATE TABLE maxdata.lv1loc (
  lv1loc_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv1loc_userid VARCHAR(40), -- assumed
  lv1mast_id BIGINT,
  name VARCHAR(80), -- assumed
  server VARCHAR(80),
  url VARCHAR(255),
  version_id BIGINT, -- assumed
  PRIMARY KEY (lv1loc_id)
);

CREATE TABLE maxdata.lv1mast (
  lv1mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv1mast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv1mast_id)
);

CREATE TABLE maxdata.lv1mrll (
  lv1mrll_id BIGINT NOT NULL,
  lv1loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv1mrll_id)
);

CREATE TABLE maxdata.lv1roll (
  lv1roll_id BIGINT NOT NULL,
  lv1loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv1roll_id)
);

CREATE TABLE maxapp.lv1time (
  lv1time_lkup_id BIGINT NOT NULL,
  cycle_id BIGINT,
  lv1time_end_date TIMESTAMP,
  lv1time_start_date TIMESTAMP,
  time_name VARCHAR(80),
  PRIMARY KEY (lv1time_lkup_id)
);

CREATE TABLE maxdata.lv2cmast (
  lv2cmast_id BIGINT NOT NULL,
  lv2cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv2cmast_id)
);

CREATE TABLE maxdata.lv2ctree (
  lv2ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  PRIMARY KEY (lv2ctree_id)
);

CREATE TABLE maxdata.lv2finc (
  lv2finc_id BIGINT NOT NULL,
  cycle INTEGER,
  last_update TIMESTAMP,
  lv2loc_id BIGINT,
  period INTEGER,
  total_items NUMERIC(18,6),
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  PRIMARY KEY (lv2finc_id)
);

CREATE TABLE maxdata.lv2loc (
  lv2loc_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT,
  lv2loc_userid VARCHAR(40), -- assumed
  lv2mast_id BIGINT,
  name VARCHAR(80), -- assumed
  version_id BIGINT, -- assumed
  PRIMARY KEY (lv2loc_id)
);

CREATE TABLE maxdata.lv2mast (
  lv2mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv2mast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv2mast_id)
);

CREATE TABLE maxdata.lv2mrll (
  lv2mrll_id BIGINT NOT NULL,
  lv2loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv2mrll_id)
);

CREATE TABLE maxdata.lv2roll (
  lv2roll_id BIGINT NOT NULL,
  lv2loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv2roll_id)
);

CREATE TABLE maxapp.lv2time (
  lv2time_lkup_id BIGINT NOT NULL,
  cycle_id BIGINT,
  lv1time_lkup_id BIGINT,
  lv2time_end_date TIMESTAMP,
  lv2time_start_date TIMESTAMP,
  time_name VARCHAR(80),
  PRIMARY KEY (lv2time_lkup_id)
);

CREATE TABLE maxdata.lv3cmast (
  lv3cmast_id BIGINT NOT NULL,
  lv3cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv3cmast_id)
);

CREATE TABLE maxdata.lv3ctree (
  lv3ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  PRIMARY KEY (lv3ctree_id)
);

CREATE TABLE maxdata.lv3finc (
  lv3finc_id BIGINT NOT NULL,
  cycle INTEGER,
  last_update TIMESTAMP,
  lv3loc_id BIGINT,
  period INTEGER,
  total_items NUMERIC(18,6),
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  PRIMARY KEY (lv3finc_id)
);

CREATE TABLE maxdata.lv3loc (
  lv3loc_id BIGINT NOT NULL,
  depth NUMERIC(18,6),
  height NUMERIC(18,6),
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT,
  lv2loc_id BIGINT,
  lv3loc_userid VARCHAR(40),
  lv3mast_id BIGINT,
  name VARCHAR(80), -- assumed
  version_id BIGINT, -- assumed
  width NUMERIC(18,6),
  x_coord NUMERIC(18,6),
  y_coord NUMERIC(18,6),
  z_coord NUMERIC(18,6),
  PRIMARY KEY (lv3loc_id)
);

CREATE TABLE maxdata.lv3mast (
  lv3mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  long_name VARCHAR(80),
  lv3mast_userid VARCHAR(40),
  name VARCHAR(80),
  PRIMARY KEY (lv3mast_id)
);

CREATE TABLE maxdata.lv3mrll (
  lv3mrll_id BIGINT NOT NULL,
  lv3loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv3mrll_id)
);

CREATE TABLE maxdata.lv3roll (
  lv3roll_id BIGINT NOT NULL,
  lv3loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv3roll_id)
);

CREATE TABLE maxapp.lv3time (
  lv3time_lkup_id BIGINT NOT NULL,
  cycle_id BIGINT,
  lv1time_lkup_id BIGINT,
  lv2time_lkup_id BIGINT,
  lv3time_end_date TIMESTAMP,
  lv3time_start_date TIMESTAMP,
  time_name VARCHAR(80),
  PRIMARY KEY (lv3time_lkup_id)
);

CREATE TABLE maxdata.lv4cmast (
  lv4cmast_id BIGINT NOT NULL,
  lv4cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80),
  PRIMARY KEY (lv4cmast_id)
);

CREATE TABLE maxdata.lv4ctree (
  lv4ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  lv3ctree_id BIGINT,
  lv4cmast_id BIGINT,
  PRIMARY KEY (lv4ctree_id)
);

CREATE TABLE maxdata.lv4finc (
  lv4finc_id BIGINT NOT NULL,
  cycle INTEGER,
  last_update TIMESTAMP,
  lv4loc_id BIGINT,
  period INTEGER,
  total_items NUMERIC(18,6),
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  PRIMARY KEY (lv4finc_id)
);

CREATE TABLE maxdata.lv4loc (
  lv4loc_id BIGINT NOT NULL,
  aso_area NUMERIC(18,6), -- assumed
  city VARCHAR(80), -- assumed
  close_date TIMESTAMP,
  color VARCHAR(80), -- assumed
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  latitude NUMERIC(18,6), -- assumed
  loc_color NUMERIC(18,6), -- assumed
  longitude NUMERIC(18,6), -- assumed
  lv1loc_id BIGINT,
  lv2loc_id BIGINT,
  lv3loc_id BIGINT,
  lv4loc_userid VARCHAR(40),
  lv4mast_id BIGINT,
  name VARCHAR(80), -- assumed
  orient INTEGER, -- assumed
  rotate INTEGER, -- assumed
  shape_id BIGINT,
  shape_lkup_id BIGINT, -- assumed
  slope INTEGER, -- assumed
  state VARCHAR(80), -- assumed
  street1 VARCHAR(80), -- assumed
  street2 VARCHAR(80), -- assumed
  version_id BIGINT, -- assumed
  width NUMERIC(18,6), -- assumed
  x_coord NUMERIC(18,6), -- assumed
  y_coord NUMERIC(18,6), -- assumed
  z_coord NUMERIC(18,6), -- assumed
  zip VARCHAR(80), -- assumed
  PRIMARY KEY (lv4loc_id)
);

CREATE TABLE maxdata.lv4mast (
  lv4mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv4mast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv4mast_id)
);

CREATE TABLE maxdata.lv4mrll (
  lv4mrll_id BIGINT NOT NULL,
  lv4loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv4mrll_id)
);

CREATE TABLE maxdata.lv4roll (
  lv4roll_id BIGINT NOT NULL,
  lv4loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv4roll_id)
);

CREATE TABLE maxapp.lv4time (
  lv4time_lkup_id BIGINT NOT NULL,
  cycle_id BIGINT,
  lv1time_lkup_id BIGINT,
  lv2time_lkup_id BIGINT,
  lv3time_lkup_id BIGINT,
  lv4time_end_date TIMESTAMP,
  lv4time_start_date TIMESTAMP,
  time_name VARCHAR(80),
  PRIMARY KEY (lv4time_lkup_id)
);

CREATE TABLE maxdata.lv5cmast (
  lv5cmast_id BIGINT NOT NULL,
  lv5cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv5cmast_id)
);

CREATE TABLE maxdata.lv5ctree (
  lv5ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  lv3ctree_id BIGINT,
  lv4cmast_id BIGINT,
  lv4ctree_id BIGINT,
  lv5cmast_id BIGINT,
  PRIMARY KEY (lv5ctree_id)
);

CREATE TABLE maxdata.lv5finc (
  lv5finc_id BIGINT NOT NULL, -- assumed
  cycle INTEGER, -- assumed
  last_update TIMESTAMP, -- assumed
  lv5loc_id BIGINT,
  period INTEGER, -- assumed
  total_items NUMERIC(18,6), -- assumed
  total_sales NUMERIC(18,6), -- assumed
  total_units NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv5finc_id)
);

CREATE TABLE maxdata.lv5loc (
  lv5loc_id BIGINT NOT NULL,
  color VARCHAR(80), -- assumed
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT,
  lv2loc_id BIGINT,
  lv3loc_id BIGINT,
  lv4loc_id BIGINT,
  lv5loc_userid VARCHAR(40), -- assumed
  lv5mast_id BIGINT,
  name VARCHAR(80), -- assumed
  orient INTEGER, -- assumed
  rotate INTEGER, -- assumed
  shape_id BIGINT,
  slope INTEGER, -- assumed
  version_id BIGINT, -- assumed
  width NUMERIC(18,6), -- assumed
  x_coord NUMERIC(18,6), -- assumed
  y_coord NUMERIC(18,6), -- assumed
  z_coord NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv5loc_id)
);

CREATE TABLE maxdata.lv5mast (
  lv5mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv5mast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv5mast_id)
);

CREATE TABLE maxdata.lv5mrll (
  lv5mrll_id BIGINT NOT NULL,
  lv5loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv5mrll_id)
);

CREATE TABLE maxdata.lv5roll (
  lv5roll_id BIGINT NOT NULL,
  lv5loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv5roll_id)
);

CREATE TABLE maxapp.lv5time (
  lv5time_lkup_id BIGINT NOT NULL,
  cycle_id BIGINT,
  lv1time_lkup_id BIGINT,
  lv2time_lkup_id BIGINT,
  lv3time_lkup_id BIGINT,
  lv4time_lkup_id BIGINT,
  lv5time_end_date TIMESTAMP,
  lv5time_start_date TIMESTAMP,
  time_name VARCHAR(80),
  PRIMARY KEY (lv5time_lkup_id)
);

CREATE TABLE maxdata.lv6cmast (
  lv6cmast_id BIGINT NOT NULL,
  lv6cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv6cmast_id)
);

CREATE TABLE maxdata.lv6ctree (
  lv6ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  lv3ctree_id BIGINT,
  lv4cmast_id BIGINT,
  lv4ctree_id BIGINT,
  lv5cmast_id BIGINT,
  lv5ctree_id BIGINT,
  lv6cmast_id BIGINT,
  PRIMARY KEY (lv6ctree_id)
);

CREATE TABLE maxdata.lv6finc (
  lv6finc_id BIGINT NOT NULL, -- assumed
  cycle INTEGER, -- assumed
  last_update TIMESTAMP, -- assumed
  lv6loc_id BIGINT,
  period INTEGER, -- assumed
  total_items NUMERIC(18,6), -- assumed
  total_sales NUMERIC(18,6), -- assumed
  total_units NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv6finc_id)
);

CREATE TABLE maxdata.lv6loc (
  lv6loc_id BIGINT NOT NULL,
  color VARCHAR(80), -- assumed
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT,
  lv2loc_id BIGINT,
  lv3loc_id BIGINT,
  lv4loc_id BIGINT,
  lv5loc_id BIGINT,
  lv6loc_userid VARCHAR(40), -- assumed
  lv6mast_id BIGINT,
  name VARCHAR(80), -- assumed
  orient INTEGER, -- assumed
  rotate INTEGER, -- assumed
  segment_set_id BIGINT,
  shape_id BIGINT,
  slope INTEGER, -- assumed
  version_id BIGINT, -- assumed
  width NUMERIC(18,6), -- assumed
  x_coord NUMERIC(18,6), -- assumed
  y_coord NUMERIC(18,6), -- assumed
  z_coord NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv6loc_id)
);

CREATE TABLE maxdata.lv6mast (
  lv6mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv6mast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv6mast_id)
);

CREATE TABLE maxdata.lv6mrll (
  lv6mrll_id BIGINT NOT NULL,
  lv6loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv6mrll_id)
);

CREATE TABLE maxdata.lv6roll (
  lv6roll_id BIGINT NOT NULL,
  lv6loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv6roll_id)
);

CREATE TABLE maxdata.lv7cmast (
  lv7cmast_id BIGINT NOT NULL,
  lv7cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv7cmast_id)
);

CREATE TABLE maxdata.lv7ctree (
  lv7ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  lv3ctree_id BIGINT,
  lv4cmast_id BIGINT,
  lv4ctree_id BIGINT,
  lv5cmast_id BIGINT,
  lv5ctree_id BIGINT,
  lv6cmast_id BIGINT,
  lv6ctree_id BIGINT,
  lv7cmast_id BIGINT,
  PRIMARY KEY (lv7ctree_id)
);

CREATE TABLE maxdata.lv7finc (
  lv7finc_id BIGINT NOT NULL, -- assumed
  cycle INTEGER, -- assumed
  last_update TIMESTAMP, -- assumed
  lv7loc_id BIGINT,
  period INTEGER, -- assumed
  total_items NUMERIC(18,6), -- assumed
  total_sales NUMERIC(18,6), -- assumed
  total_units NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv7finc_id)
);

CREATE TABLE maxdata.lv7loc (
  lv7loc_id BIGINT NOT NULL,
  auto_dirty_flag INTEGER,
  auto_fill_pol_id BIGINT,
  auto_fill_sequence INTEGER,
  auto_in_scope INTEGER,
  auto_merch_count INTEGER,
  auto_merch_pct NUMERIC(18,6),
  auto_merch_seq INTEGER,
  auto_orient_id BIGINT,
  auto_prod_split_flag INTEGER, -- assumed
  auto_results_id BIGINT,
  auto_seg_temp_id BIGINT,
  auto_used_shelves NUMERIC(18,6),
  color VARCHAR(80), -- assumed
  depth NUMERIC(18,6),
  fixture_type_id BIGINT,
  group_master_id BIGINT,
  height NUMERIC(18,6), -- assumed
  item_index_order NUMERIC(18,6), -- assumed
  last_update TIMESTAMP,
  layer INTEGER,
  loc_link_id BIGINT,
  loc_link_level INTEGER,
  lock_user_id BIGINT,
  lv1loc_id BIGINT,
  lv2loc_id BIGINT,
  lv3loc_id BIGINT,
  lv4loc_id BIGINT DEFAULT -1, -- planograms belong to no store
  lv5loc_id BIGINT,
  lv6loc_id BIGINT,
  lv7loc_desc VARCHAR(255),
  lv7loc_userid VARCHAR(40),
  lv7mast_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  name VARCHAR(80), -- assumed
  optimized INTEGER, -- assumed
  orient INTEGER,
  overlvls_id BIGINT, -- assumed
  pog_name VARCHAR(80),
  pog_status VARCHAR(80),
  record_type VARCHAR(4),
  rotate INTEGER, -- assumed
  scorecard_id BIGINT,
  slope INTEGER, -- assumed
  subassortment_id BIGINT,
  team_id BIGINT,
  time_id BIGINT,
  time_level INTEGER,
  used_cubic_meters NUMERIC(18,6), -- assumed
  used_dsp_sqmeters NUMERIC(18,6), -- assumed
  used_flr_sqmeters NUMERIC(18,6), -- assumed
  used_linear_meters NUMERIC(18,6), -- assumed
  user_modify_flag INTEGER,
  version_id BIGINT,
  width NUMERIC(18,6),
  x_coord NUMERIC(18,6),
  y_coord NUMERIC(18,6), -- assumed
  z_coord NUMERIC(18,6),
  PRIMARY KEY (lv7loc_id)
);

CREATE TABLE maxdata.lv7mast (
  lv7mast_id BIGINT NOT NULL,
  last_update TIMESTAMP, -- assumed
  lv7mast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv7mast_id)
);

CREATE TABLE maxdata.lv7mrll (
  lv7mrll_id BIGINT NOT NULL,
  lv7loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv7mrll_id)
);

CREATE TABLE maxdata.lv7roll (
  lv7roll_id BIGINT NOT NULL,
  lv7loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv7roll_id)
);

CREATE TABLE maxdata.lv8cmast (
  lv8cmast_id BIGINT NOT NULL,
  lv8cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv8cmast_id)
);

CREATE TABLE maxdata.lv8ctree (
  lv8ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  lv3ctree_id BIGINT,
  lv4cmast_id BIGINT,
  lv4ctree_id BIGINT,
  lv5cmast_id BIGINT,
  lv5ctree_id BIGINT,
  lv6cmast_id BIGINT,
  lv6ctree_id BIGINT,
  lv7cmast_id BIGINT,
  lv7ctree_id BIGINT,
  lv8cmast_id BIGINT,
  PRIMARY KEY (lv8ctree_id)
);

CREATE TABLE maxdata.lv8loc (
  lv8loc_id BIGINT NOT NULL,
  color VARCHAR(80),
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT, -- assumed
  lv2loc_id BIGINT, -- assumed
  lv3loc_id BIGINT, -- assumed
  lv4loc_id BIGINT, -- assumed
  lv5loc_id BIGINT, -- assumed
  lv6loc_id BIGINT, -- assumed
  lv7loc_id BIGINT,
  lv8loc_userid VARCHAR(40), -- assumed
  lv8mast_id BIGINT,
  name VARCHAR(80), -- assumed
  pegbar_notch_row INTEGER,
  seq_group INTEGER, -- assumed
  use_y_notch INTEGER, -- assumed
  used_cubic_meters NUMERIC(18,6), -- assumed
  used_dsp_sqmeters NUMERIC(18,6), -- assumed
  used_flr_sqmeters NUMERIC(18,6), -- assumed
  used_linear_meters NUMERIC(18,6), -- assumed
  version_id BIGINT, -- assumed
  width NUMERIC(18,6), -- assumed
  x_coord NUMERIC(18,6), -- assumed
  y_coord NUMERIC(18,6),
  z_coord NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv8loc_id)
);

CREATE TABLE maxdata.lv8mast (
  lv8mast_id BIGINT NOT NULL,
  depth NUMERIC(18,6), -- assumed
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  lv8mast_userid VARCHAR(40),
  name VARCHAR(80), -- assumed
  phys_type INTEGER,
  width NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv8mast_id)
);

CREATE TABLE maxdata.lv8mrll (
  lv8mrll_id BIGINT NOT NULL,
  lv8loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv8mrll_id)
);

CREATE TABLE maxdata.lv8roll (
  lv8roll_id BIGINT NOT NULL,
  lv7loc_id BIGINT,
  lv8loc_id BIGINT,
  live_lv7loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv8roll_id)
);

CREATE TABLE maxdata.lv9cmast (
  lv9cmast_id BIGINT NOT NULL,
  lv9cmast_userid VARCHAR(40), -- assumed
  name VARCHAR(80), -- assumed
  PRIMARY KEY (lv9cmast_id)
);

CREATE TABLE maxdata.lv9ctree (
  lv9ctree_id BIGINT NOT NULL,
  lv1cmast_id BIGINT,
  lv2cmast_id BIGINT,
  lv2ctree_id BIGINT,
  lv3cmast_id BIGINT,
  lv3ctree_id BIGINT,
  lv4cmast_id BIGINT,
  lv4ctree_id BIGINT,
  lv5cmast_id BIGINT,
  lv5ctree_id BIGINT,
  lv6cmast_id BIGINT,
  lv6ctree_id BIGINT,
  lv7cmast_id BIGINT,
  lv7ctree_id BIGINT,
  lv8cmast_id BIGINT,
  lv8ctree_id BIGINT,
  lv9cmast_id BIGINT,
  PRIMARY KEY (lv9ctree_id)
);

CREATE TABLE maxdata.lv9loc (
  lv9loc_id BIGINT NOT NULL,
  color VARCHAR(80),
  depth NUMERIC(18,6), -- assumed
  facet1_attach INTEGER,
  fill_depth_limit NUMERIC(18,6),
  fill_depth_tolerance NUMERIC(18,6),
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  lv1loc_id BIGINT, -- assumed
  lv2loc_id BIGINT, -- assumed
  lv3loc_id BIGINT, -- assumed
  lv4loc_id BIGINT, -- assumed
  lv5loc_id BIGINT, -- assumed
  lv6loc_id BIGINT, -- assumed
  lv7loc_id BIGINT,
  lv8loc_id BIGINT,
  lv9loc_userid VARCHAR(40), -- assumed
  lv9mast_id BIGINT,
  max_xcoord_gap NUMERIC(18,6),
  min_xcoord_gap NUMERIC(18,6),
  name VARCHAR(80), -- assumed
  peg_column INTEGER, -- assumed
  peg_row INTEGER, -- assumed
  right_over NUMERIC(18,6),
  shelf_gap_mode NUMERIC(18,6),
  stack_height_limit NUMERIC(18,6),
  stack_height_tolerance NUMERIC(18,6),
  use_xcoord_gap NUMERIC(18,6),
  used_cubic_meters NUMERIC(18,6), -- assumed
  used_dsp_sqmeters NUMERIC(18,6), -- assumed
  used_linear_meters NUMERIC(18,6), -- assumed
  version_id BIGINT, -- assumed
  width NUMERIC(18,6),
  x_coord NUMERIC(18,6), -- assumed
  xcoord_gap NUMERIC(18,6),
  xcoord_int_space NUMERIC(18,6), -- assumed
  xfacings_gap NUMERIC(18,6),
  y_coord NUMERIC(18,6),
  ycoord_int_space NUMERIC(18,6), -- assumed
  ycoord_notch_row NUMERIC(18,6),
  z_coord NUMERIC(18,6), -- assumed
  PRIMARY KEY (lv9loc_id)
);

CREATE TABLE maxdata.lv9mast (
  lv9mast_id BIGINT NOT NULL CONSTRAINT p_lv9mast_id PRIMARY KEY,
  depth NUMERIC(18,6), -- assumed
  dimension_type INTEGER,
  height NUMERIC(18,6), -- assumed
  last_update TIMESTAMP, -- assumed
  lv1cmast_id BIGINT,
  lv9mast_userid VARCHAR(40),
  name VARCHAR(80), -- assumed
  phys_type INTEGER,
  width NUMERIC(18,6)
);

CREATE TABLE maxdata.lv9mrll (
  lv9mrll_id BIGINT NOT NULL,
  lv9loc_id BIGINT,
  category_level INTEGER,
  ctree_or_loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv9mrll_id)
);

CREATE TABLE maxdata.lv9roll (
  lv9roll_id BIGINT NOT NULL,
  lv9loc_id BIGINT,
  live_lv7loc_id BIGINT,
  period INTEGER,
  cycle INTEGER,
  total_sales NUMERIC(18,6),
  total_units NUMERIC(18,6),
  total_items NUMERIC(18,6),
  last_update TIMESTAMP,
  PRIMARY KEY (lv9roll_id)
);

CREATE TABLE maxdata.map_bpt_affmap (
  map_bpt_id BIGINT,
  lv7loc_id BIGINT,
  bpt_id BIGINT,
  bpt_sequence INTEGER,
  bpt_merch_id BIGINT,
  bpt_merch_level INTEGER
);

CREATE TABLE maxdata.period_lkup (
  period_id INTEGER NOT NULL,
  cycle_id INTEGER NOT NULL,
  period_start_date TIMESTAMP,
  period_end_date TIMESTAMP,
  period_type VARCHAR(20),
  period_name VARCHAR(80),
  PRIMARY KEY (period_id, cycle_id)
);

CREATE TABLE maxdata.map_bpt_results (
  auto_results_id BIGINT,
  bpt_id BIGINT,
  bpt_merch_id BIGINT,
  bpt_sequence INTEGER,
  cnt INTEGER,
  lv4loc_id BIGINT,
  map_bpt_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER
);

-- group and user names compare without regard to case, as on the databases the code was written for
CREATE EXTENSION IF NOT EXISTS citext;

CREATE TABLE maxapp.max_group (
  max_group_id BIGINT NOT NULL,
  client_inst_path VARCHAR(255),
  config_id BIGINT,
  group_name CITEXT,
  PRIMARY KEY (max_group_id)
);

CREATE TABLE maxapp.max_user (
  max_user_id BIGINT NOT NULL,
  absence_end TIMESTAMP,
  absence_reason VARCHAR(255),
  absence_start TIMESTAMP,
  absent CHAR(1),
  addr1 VARCHAR(80),
  addr2 VARCHAR(80),
  city VARCHAR(80),
  comments VARCHAR(255),
  dbpassword VARCHAR(80),
  dbuser VARCHAR(80),
  delegate_id BIGINT,
  dept VARCHAR(80),
  email VARCHAR(80),
  fname VARCHAR(80),
  global_config CHAR(1),
  group_config CHAR(1),
  internal_mail CHAR(1),
  internet CHAR(1),
  is_enabled CHAR(1),
  lname VARCHAR(80),
  location_id BIGINT,
  location_level INTEGER,
  password VARCHAR(80),
  phone VARCHAR(80),
  rights VARCHAR(80),
  state VARCHAR(80),
  title VARCHAR(80),
  userident CITEXT,
  zip VARCHAR(80),
  PRIMARY KEY (max_user_id)
);

CREATE TABLE maxapp.merch_lkup (
  merch_id BIGINT NOT NULL,
  merch_name VARCHAR(80),
  PRIMARY KEY (merch_id)
);

CREATE TABLE maxapp.mmax_config (
  auto_cycle_layer INTEGER,
  auto_date TIMESTAMP,
  auto_init_flag INTEGER
);

CREATE TABLE maxapp.mmax_locks (
  lock_type VARCHAR(80),
  worksheet_id BIGINT
);

CREATE TABLE maxdata.mmxcurve (
  angle_1 NUMERIC(18,6),
  angle_2 NUMERIC(18,6),
  angle_3 NUMERIC(18,6),
  area_id BIGINT,
  axis_1 NUMERIC(18,6),
  axis_2 NUMERIC(18,6),
  curve_type INTEGER,
  entitycolor INTEGER,
  level_id BIGINT,
  mmxcurve_id BIGINT,
  orientation NUMERIC(18,6),
  parentcurve_id BIGINT,
  point_1x NUMERIC(18,6),
  point_1y NUMERIC(18,6),
  point_1z NUMERIC(18,6),
  point_2x NUMERIC(18,6),
  point_2y NUMERIC(18,6),
  point_2z NUMERIC(18,6),
  point_3x NUMERIC(18,6),
  point_3y NUMERIC(18,6),
  point_3z NUMERIC(18,6),
  point_4x NUMERIC(18,6),
  point_4y NUMERIC(18,6),
  point_4z NUMERIC(18,6),
  radius NUMERIC(18,6),
  sequence_num INTEGER,
  weight_1 NUMERIC(18,6),
  weight_2 NUMERIC(18,6),
  weight_3 NUMERIC(18,6),
  weight_4 NUMERIC(18,6)
);

CREATE TABLE maxdata.mmxoutlinearea (
  area_id BIGINT,
  area_color INTEGER,
  area_sqr_meters NUMERIC(18,6),
  ref_count INTEGER
);

CREATE TABLE maxdata.mmxshape (
  back BIGINT,
  bottom_view BIGINT,
  front BIGINT,
  left_side BIGINT,
  ref_count INTEGER,
  right_side BIGINT,
  shape_id BIGINT,
  top_view INTEGER
);

CREATE TABLE maxdata.mplan_submit (
  curr_rec_facings INTEGER,
  kpi_ranking INTEGER,
  location_id BIGINT,
  location_level INTEGER,
  lv10mast_id BIGINT,
  lv10merch_id BIGINT,
  max_units_high INTEGER,
  merch_id BIGINT,
  merch_level INTEGER,
  min_units_high INTEGER,
  rec_max_units NUMERIC(18,6),
  rec_min_units NUMERIC(18,6),
  time_id BIGINT,
  time_level INTEGER,
  workplan_id BIGINT
);

CREATE TABLE maxdata.nestdir_lkup (
  nestdir_id BIGINT,
  nestdir_name VARCHAR(80)
);

CREATE TABLE maxdata.notes (
  note_id BIGINT NOT NULL,
  author BIGINT,
  id BIGINT,
  last_update TIMESTAMP,
  lvl INTEGER,
  rotation NUMERIC(18,6),
  style VARCHAR(80),
  subject VARCHAR(255),
  subtype VARCHAR(80),
  text TEXT,
  type VARCHAR(80),
  x_coord NUMERIC(18,6),
  x_coord_end NUMERIC(18,6),
  y_coord NUMERIC(18,6),
  y_coord_end NUMERIC(18,6),
  z_coord NUMERIC(18,6),
  z_coord_end NUMERIC(18,6),
  PRIMARY KEY (note_id)
);

CREATE TABLE maxdata.overflds (
  overflds_id BIGINT NOT NULL,
  arrow_style INTEGER, -- assumed
  arrow_weight INTEGER, -- assumed
  attach_type INTEGER, -- assumed
  b_print INTEGER,
  color INTEGER, -- assumed
  font_back INTEGER, -- assumed
  font_facename VARCHAR(80), -- assumed
  font_family INTEGER, -- assumed
  font_height INTEGER, -- assumed
  font_italic INTEGER, -- assumed
  font_underline INTEGER, -- assumed
  font_weight INTEGER, -- assumed
  fontback_color INTEGER, -- assumed
  fonttext_color INTEGER, -- assumed
  horz_page INTEGER, -- assumed
  horz_text INTEGER, -- assumed
  i_encoded_cnt INTEGER,
  over_text TEXT, -- assumed
  over_type INTEGER,
  overlvls_id BIGINT,
  scale_fit INTEGER, -- assumed
  vert_page INTEGER, -- assumed
  vert_text INTEGER, -- assumed
  xcoord_att_start NUMERIC(18,6), -- assumed
  xcoord_attach_end NUMERIC(18,6), -- assumed
  xcoord_size NUMERIC(18,6),
  ycoord_att_start NUMERIC(18,6), -- assumed
  ycoord_attach_end NUMERIC(18,6), -- assumed
  ycoord_size NUMERIC(18,6),
  PRIMARY KEY (overflds_id)
);

CREATE TABLE maxdata.overlvls (
  overlvls_id BIGINT NOT NULL,
  level_type VARCHAR(80),
  name VARCHAR(80),
  PRIMARY KEY (overlvls_id)
);

CREATE TABLE maxdata.peg_position_lkup (
  peg_position_id BIGINT,
  peg_position_name VARCHAR(80)
);

CREATE TABLE maxdata.phases (
  phase_id BIGINT NOT NULL,
  event_type_id BIGINT,
  name VARCHAR(80),
  next_phase_id BIGINT,
  prev_phase_id BIGINT,
  PRIMARY KEY (phase_id)
);

CREATE TABLE maxdata.plangroup (
  plangroup_id BIGINT NOT NULL,
  description VARCHAR(255),
  name VARCHAR(80),
  PRIMARY KEY (plangroup_id)
);

CREATE TABLE maxdata.planmaster (
  planmaster_id BIGINT NOT NULL,
  description VARCHAR(255),
  loc_path_id BIGINT,
  name VARCHAR(80),
  plangroup_id BIGINT,
  plantype_id BIGINT,
  PRIMARY KEY (planmaster_id)
);

CREATE TABLE maxdata.planversion (
  planversion_id BIGINT NOT NULL,
  description VARCHAR(255),
  name VARCHAR(80),
  planmaster_id BIGINT,
  plantype_id BIGINT,
  PRIMARY KEY (planversion_id)
);

CREATE TABLE maxdata.planworksheet (
  planworksheet_id BIGINT NOT NULL,
  description VARCHAR(255),
  from_loc_id BIGINT,
  from_loc_level INTEGER,
  from_merch_id BIGINT,
  from_merch_level INTEGER,
  from_time_id BIGINT,
  from_time_level INTEGER,
  last_update_date VARCHAR(30),
  loc_path_id BIGINT,
  loc_template_id BIGINT,
  merch_path_id BIGINT,
  merch_template_id BIGINT,
  name VARCHAR(80),
  plangroup_id BIGINT,
  planmaster_id BIGINT,
  plantype_id BIGINT,
  planversion_id BIGINT,
  planwork_stat_id BIGINT,
  submitted INTEGER,
  time_path_id BIGINT,
  time_template_id BIGINT,
  to_loc_level INTEGER,
  to_merch_level INTEGER,
  to_time_level INTEGER,
  whatif INTEGER,
  PRIMARY KEY (planworksheet_id)
);

CREATE TABLE maxdata.pogmaster (
  pog_master_id BIGINT NOT NULL,
  appr_exception NUMERIC(18,6),
  approval_date TIMESTAMP,
  approval_status NUMERIC(18,6),
  approved_by VARCHAR(80),
  live_lv7loc_id BIGINT,
  lv7_version_id BIGINT, -- assumed
  manually_approved INTEGER,
  pog_actual_start TIMESTAMP,
  pog_end_date TIMESTAMP,
  pog_lv4loc_id BIGINT,
  pog_model_id BIGINT,
  pog_mvmt_applied INTEGER,
  pog_planned_start TIMESTAMP,
  pog_userid VARCHAR(40),
  PRIMARY KEY (pog_master_id)
);

CREATE TABLE maxdata.saslicense (
  dat TEXT
);

CREATE TABLE maxdata.sc_constraint_item (
  constraint_id BIGINT,
  profile_id BIGINT,
  scorecard_id BIGINT,
  value NUMERIC(18,6)
);

CREATE TABLE maxdata.sc_objective_item (
  obj_tab_sequence INTEGER,
  obj_threshold NUMERIC(18,6),
  objective_id BIGINT,
  optional CHAR(1),
  profile_id BIGINT,
  score_absolute NUMERIC(18,6),
  scorecard_id BIGINT,
  step_no INTEGER,
  weight NUMERIC(18,6)
);

CREATE TABLE maxdata.sc_profile_step (
  lv7loc_id BIGINT,
  scorecard_id BIGINT
);

CREATE TABLE maxdata.seg_temp_elem (
  merch_grp_ref NUMERIC(18,6),
  seg_elem_ratio NUMERIC(18,6),
  seg_elem_sequence INTEGER,
  seg_mast_id BIGINT,
  subtemplate_id BIGINT
);

CREATE TABLE maxdata.seg_temp_mast (
  seg_mast_id BIGINT,
  seg_temp_orient INTEGER
);

CREATE TABLE maxdata.segmentsets (
  max_name VARCHAR(80),
  name VARCHAR(80),
  segment_count INTEGER,
  segment_order INTEGER,
  segment_set_id BIGINT,
  width NUMERIC(18,6)
);

CREATE TABLE maxdata.skumaster (
  skumaster_id BIGINT NOT NULL,
  lv10mast_id BIGINT,
  lv10merch_id BIGINT,
  lv4loc_id BIGINT,
  mandatory CHAR(1),
  PRIMARY KEY (skumaster_id)
);

CREATE TABLE maxdata.skumaster_units (
  curr_rec_facings INTEGER,
  kpi_ranking INTEGER,
  lv4loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  rec_min_units NUMERIC(18,6),
  skumaster_id BIGINT
);

CREATE TABLE maxdata.t_agg_bpts (
  bpt_merch_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER
);

CREATE TABLE maxdata.t_auto_asst_work (
  auto_attach_type INTEGER,
  auto_default_peg INTEGER,
  auto_position_driver_y INTEGER,
  basket_fill_pct NUMERIC(18,6),
  curr_assortment_id BIGINT,
  interval_1used INTEGER,
  interval_2used INTEGER,
  interval_3used INTEGER,
  interval_left1 INTEGER,
  interval_left2 INTEGER,
  interval_left3 INTEGER,
  interval_top1 INTEGER,
  interval_top2 INTEGER,
  interval_top3 INTEGER,
  job_id BIGINT,
  max_units_deep INTEGER,
  max_units_high INTEGER,
  max_units_wide INTEGER,
  merch BIGINT,
  merch_level INTEGER,
  merch_lkup INTEGER,
  merch_method INTEGER,
  min_units_deep INTEGER,
  min_units_high INTEGER,
  min_units_wide INTEGER,
  product_depth NUMERIC(18,6),
  product_height NUMERIC(18,6),
  product_id BIGINT,
  product_width NUMERIC(18,6),
  store BIGINT,
  target_phys_type INTEGER,
  time_id BIGINT,
  time_level INTEGER
);

CREATE TABLE maxdata.t_auto_fixture_error (
  approval_status NUMERIC(18,6),
  fixture_type_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  pog_fixture_type_id BIGINT,
  pog_mvmt_applied NUMERIC(18,6)
);

CREATE TABLE maxdata.t_auto_fixture_work (
  approval_status NUMERIC(18,6),
  auto_dirty_flag INTEGER,
  auto_fill_pol_id BIGINT,
  auto_fill_sequence INTEGER,
  auto_merch_seq INTEGER,
  auto_orient_id BIGINT,
  auto_seg_temp_id BIGINT,
  cnt INTEGER,
  depth NUMERIC(18,6),
  fixture_type_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  lv7loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  orient INTEGER,
  pog_end_date TIMESTAMP,
  pog_fixture_type_id BIGINT,
  pog_model_id BIGINT,
  pog_mvmt_applied NUMERIC(18,6),
  prev_pog_last_upd TIMESTAMP,
  seg_dirty_flag INTEGER,
  width NUMERIC(18,6),
  x_coord NUMERIC(18,6),
  z_coord NUMERIC(18,6)
);

CREATE TABLE maxdata.t_auto_job_defn_item (
  job_id BIGINT,
  loc_id BIGINT,
  loc_level INTEGER,
  merch_id BIGINT,
  merch_level INTEGER
);

CREATE TABLE maxdata.t_auto_job_item (
  auto_job_item_id BIGINT,
  cmast_user_id VARCHAR(80),
  cnt INTEGER,
  ctree_id BIGINT,
  item_sequence INTEGER,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER
);

CREATE TABLE maxdata.t_best_bpts (
  bpt_merch_id BIGINT,
  ctree_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER,
  score NUMERIC(18,6)
);

CREATE TABLE maxdata.t_bpt_final (
  bpt_id BIGINT,
  bpt_last_update TIMESTAMP,
  bpt_merch_id BIGINT,
  bpt_sequence INTEGER,
  cnt INTEGER,
  ctree_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  map_bpt_id BIGINT,
  merch_level INTEGER,
  profile_id BIGINT
);

CREATE TABLE maxdata.t_dup_best_bpt (
  bpt_merch_id BIGINT,
  ctree_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER
);

CREATE TABLE maxdata.t_jobs_to_be_deleted (
  delete_job_id BIGINT,
  job_id BIGINT,
  plan_count INTEGER
);

CREATE TABLE maxdata.t_lv4loc_id (
  job_id BIGINT,
  lv4loc_id BIGINT
);

CREATE TABLE maxdata.t_nofixtures (
  cnt INTEGER,
  ctree_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER
);

CREATE TABLE maxdata.t_overlap_pogs (
  cnt INTEGER,
  job_id BIGINT,
  live_lv7loc_id BIGINT,
  lv4loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  pog_planned_start TIMESTAMP
);

CREATE TABLE maxdata.t_prod_mapping (
  lv10loc_id BIGINT,
  lv7loc_id BIGINT,
  session_id BIGINT,
  width NUMERIC(18,6),
  xfacings_gap NUMERIC(18,6)
);

CREATE TABLE maxdata.t_score_table (
  bpt_id BIGINT,
  bpt_last_update TIMESTAMP,
  bpt_merch_id BIGINT,
  bpt_sequence INTEGER,
  cnt INTEGER,
  ctree_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER,
  profile_id BIGINT,
  score NUMERIC(18,6)
);

CREATE TABLE maxdata.t_shelf_mapping (
  endx NUMERIC(18,6),
  lv7loc_id BIGINT,
  lv8loc_id BIGINT,
  lv9loc_id BIGINT,
  lv9source_id BIGINT,
  lv9source_offset NUMERIC(18,6),
  orig_width NUMERIC(18,6),
  session_id BIGINT,
  startx NUMERIC(18,6)
);

CREATE TABLE maxdata.t_store_merch2 (
  cmast_user_id VARCHAR(80),
  cnt INTEGER,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_id BIGINT,
  merch_level INTEGER,
  merch_name VARCHAR(80)
);

CREATE TABLE maxdata.t_store_merch3 (
  ctree_id BIGINT,
  job_id BIGINT,
  lv4loc_id BIGINT,
  merch_level INTEGER
);

CREATE TABLE maxdata.team_mems (
  group_id BIGINT,
  team_id BIGINT,
  user_id BIGINT
);

CREATE TABLE maxdata.team_notif (
  team_id BIGINT NOT NULL,
  user_id BIGINT NOT NULL,
  notif VARCHAR(80),
  PRIMARY KEY (team_id, user_id)
);

CREATE TABLE maxdata.team_poggrps (
  poggroup_id BIGINT,
  team_id BIGINT
);

CREATE TABLE maxdata.teamevent_defaults (
  event_type_id BIGINT NOT NULL,
  phase_id BIGINT NOT NULL,
  team_id BIGINT NOT NULL,
  enabled CHAR(1),
  priority VARCHAR(80),
  rr_ids TEXT,
  PRIMARY KEY (team_id, event_type_id, phase_id)
);

CREATE TABLE maxdata.teams (
  team_id BIGINT NOT NULL,
  creator_id BIGINT,
  description VARCHAR(255),
  name VARCHAR(80),
  PRIMARY KEY (team_id)
);

CREATE TABLE maxdata.template (
  template_id BIGINT NOT NULL,
  dimension_type INTEGER,
  path_id BIGINT,
  PRIMARY KEY (template_id)
);

CREATE TABLE maxdata.track_act (
  activity_date TIMESTAMP,
  cmt TEXT,
  complete CHAR(1),
  phase_id BIGINT,
  status VARCHAR(80),
  track_id BIGINT,
  user_id BIGINT
);

CREATE TABLE maxdata.track_phaseprp (
  phase_id BIGINT NOT NULL,
  track_id BIGINT NOT NULL,
  enabled CHAR(1),
  end_date TIMESTAMP,
  start_date TIMESTAMP,
  PRIMARY KEY (track_id, phase_id)
);

CREATE TABLE maxdata.track_pogs (
  pog_id BIGINT NOT NULL,
  track_id BIGINT NOT NULL,
  PRIMARY KEY (track_id, pog_id)
);

CREATE TABLE maxdata.track_reqresp (
  phase_id BIGINT,
  track_id BIGINT,
  user_id BIGINT
);

CREATE TABLE maxdata.tracks (
  track_id BIGINT NOT NULL,
  active_date TIMESTAMP,
  create_date TIMESTAMP,
  event_type_id BIGINT,
  priority VARCHAR(80),
  status VARCHAR(80),
  team_id BIGINT,
  title VARCHAR(80),
  PRIMARY KEY (track_id)
);

CREATE TABLE maxapp.usergroups (
  usergroup_id BIGINT NOT NULL,
  isdefault CHAR(1),
  max_group_id BIGINT,
  max_user_id BIGINT,
  PRIMARY KEY (usergroup_id)
);

CREATE TABLE maxapp.userpref (
  key_1 VARCHAR(80) NOT NULL,
  max_user_id BIGINT NOT NULL,
  value_1 TEXT,
  PRIMARY KEY (max_user_id, key_1)
);

CREATE TABLE maxdata.webappurl (
  server VARCHAR(80), -- assumed
  url VARCHAR(255) -- assumed
);

CREATE TABLE maxdata.xlv10mast (
  lv10mast_id BIGINT,
  lv2ctree_id BIGINT, -- assumed
  lv3ctree_id BIGINT, -- assumed
  lv4ctree_id BIGINT, -- assumed
  lv5ctree_id BIGINT, -- assumed
  lv6ctree_id BIGINT, -- assumed
  lv7ctree_id BIGINT, -- assumed
  lv8ctree_id BIGINT, -- assumed
  lv9ctree_id BIGINT, -- assumed
  xmflag INTEGER
);
