/* New ad hoc report. The server sets the macro variables rsm_server and rsm_user
   before this code runs. */
%put NOTE: Ad hoc report run by &rsm_user on &rsm_server..;
