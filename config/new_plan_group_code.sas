/* New plan_group report. The server sets the macro variables rsm_server, rsm_user,
   rsm_obj_name and rsm_obj_moniker before this code runs. */
%put NOTE: Report for &rsm_obj_name (&rsm_obj_moniker).;
